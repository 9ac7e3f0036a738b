package unnamed;

import android.content.Context;
import android.media.SoundPool;

/**
 * Sounds from the raw resources, played through one SoundPool while sound is enabled.
 */
public class Audio {
    public static SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
    public static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static int load(Context context, String name) {
        return pool.load(context, context.getResources().getIdentifier(name, "raw", context.getPackageName()), 1);
    }

    public static void play(int soundId) {
        if (enabled) {
            pool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
