/*
 * Wraps one packed ARGB colour int, which GamePlatform.setStrokePaint copies into its paint.
 */
package unnamed;

import android.graphics.Color;

/**
 * A line colour.
 */
public class LinePaint {
    public int color;

    public LinePaint(int color) {
        this.color = color;
    }

    public static LinePaint argb(int alpha, int red, int green, int blue) {
        return new LinePaint(Color.argb(alpha, red, green, blue));
    }
}
