package com.games.TriAnglesLite;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README: the start command): MainActivity with the manifest's permissions
 * granted, about three seconds of frames, and the screen written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void run() throws Exception {
        Player player = new Player();
        player.frames(150);
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            player.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
