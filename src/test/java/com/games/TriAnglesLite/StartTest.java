/*
 * Starts the game on a 720-pixel-wide view and checks that the first frames show the main menu,
 * then that its node lighting moves one step after 55 frames.
 */
package com.games.TriAnglesLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes drawing write real pixels, so the colour comparison below has meaning.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void opensOnTheMainMenuAndLightsTheNodesInTurn() throws Exception {
        Player player = new Player();
        assertEquals(720, player.view.getWidth());
        assertEquals(0, player.app.currentState);
        int background = player.screen.getPixel(2, 2);
        int node = player.screen.getPixel(player.app.nodeRects[0].left + player.app.nodeRects[0].width / 2,
                player.app.nodeRects[0].top + player.app.nodeRects[0].height / 2);
        assertNotEquals(background, node);

        int step = player.app.sequenceStep;
        // 55 frames of 20 ms move the clock on by 1.1 s.
        player.frames(55);
        assertEquals(step + 1, player.app.sequenceStep);
        assertTrue(player.app.nodeSelected[0]);
    }
}
