/*
 * Robolectric tests that drive the app through Player, which taps rectangles and points, drags,
 * sends the back key and runs frames. After each step they check App's state, the intents it
 * started, its dialogs, the sound pool and the log. Each test builds a fresh Player in start. The
 * current states checked here are 0 for the main menu, 1 for settings, 2 for a game and 4 for the
 * mode chooser, as the assertion messages name them.
 */
package com.games.TriAnglesLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.Audio;
import unnamed.GameScreen;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    Player player;

    @Before
    public void start() throws Exception {
        player = new Player();
    }

    @Test
    public void menusGoForwardAndBack() {
        // A level node on the main menu opens the mode chooser and remembers that level.
        player.tap(player.app.nodeRects[3]);
        assertEquals("modes", 4, player.app.currentState);
        assertEquals(3, player.app.selectedLevel);
        // The same bottom-left rect works on every screen: from modes and from settings it goes
        // back to the menu, and from the menu it opens settings.
        player.tap(player.app.bottomLeftButton);
        assertEquals(0, player.app.currentState);
        player.tap(player.app.bottomLeftButton);
        assertEquals("settings", 1, player.app.currentState);
        player.tap(player.app.bottomLeftButton);
        assertEquals(0, player.app.currentState);
    }

    @Test
    public void theBackKeyGoesBackOneScreen() {
        player.tap(player.app.bottomLeftButton);
        player.back();
        assertEquals(0, player.app.currentState);
        // Back from the mode chooser also returns to the menu.
        player.tap(player.app.nodeRects[0]);
        player.back();
        assertEquals(0, player.app.currentState);
        // Back during a game opens the leave dialog (gameState 1) instead of leaving. Its left
        // button confirms leaving, and only back on the main menu finishes the activity.
        GameScreen game = player.play(1, player.app.modeButton3);
        player.back();
        assertEquals("leave dialog", 1, game.gameState);
        player.tap(game.leftButtonRect);
        assertFalse(player.activity.isFinishing());
        player.back();
        assertTrue("exit", player.activity.isFinishing());
    }

    @Test
    public void shareMoreGamesAndExit() {
        player.tap(player.app.shareButton);
        // Share starts a chooser that wraps the send intent, so the send intent is read from the
        // chooser's extra.
        Intent chooser = shadowOf(player.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.games.TriAnglesLite"));

        player.tap(player.app.moreGamesButton);
        Intent store = shadowOf(player.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertFalse(player.activity.isFinishing());

        player.tap(player.app.exitButton);
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void soundOffSilencesTheConnectionSound() {
        // Finds the resource id the same way Audio.load does, so it can be compared with what the
        // shadow pool recorded.
        int sound = player.activity.getResources().getIdentifier("connection", "raw", player.activity.getPackageName());
        GameScreen game = player.play(1, player.app.modeButton3);
        // Clears the played record so that only sounds after this point count.
        shadowOf(Audio.pool).clearPlayed();
        player.line(0, 1);
        assertTrue(shadowOf(Audio.pool).wasResourcePlayed(sound));

        // Leave the game, open settings, switch the sound off and go back to the menu.
        player.back();
        player.tap(game.leftButtonRect);
        player.tap(player.app.bottomLeftButton);
        player.tap(player.app.soundButton);
        assertTrue(player.app.soundOff);
        player.back();
        game = player.play(1, player.app.modeButton3);
        shadowOf(Audio.pool).clearPlayed();
        // Checking that point 0 was selected proves the tap landed, so the silence comes from the
        // setting and not from a missed tap.
        player.tap(game.points.get(0).x, game.points.get(0).y);
        assertEquals(0, game.selectedIndex);
        assertFalse(shadowOf(Audio.pool).wasResourcePlayed(sound));
    }

    @Test
    public void settingsChangeAndComeBackAtTheNextStart() {
        player.tap(player.app.bottomLeftButton);
        GameScreen game = player.app.renderer;
        player.tap(player.app.soundButton);
        // Two taps on the AI button leave aiLevel at 0, in the order the message names.
        player.tap(player.app.aiButton);
        player.tap(player.app.aiButton);
        assertEquals("normal, hard, easy", 0, player.app.aiLevel);
        // The colour button changes the renderer's line paint and hands it the exact point and
        // button images for index 1.
        int lineColor = game.normalPaint.color;
        player.tap(player.app.colorButton);
        assertEquals(1, player.app.colorIndex);
        assertNotEquals(lineColor, game.normalPaint.color);
        assertSame(player.app.pointImages[1], game.pointImage);
        assertSame(player.app.buttonBottomImages[1], game.bottomButtonImage);
        player.tap(player.app.backgroundButton);
        assertEquals(1, player.app.backgroundIndex);

        // Pausing, stopping and destroying, then starting again, mimics a new launch, so every
        // setting must come back from the saved preferences.
        player.controller.pause().stop().destroy();
        player.start();
        assertTrue(player.app.soundOff);
        assertEquals(0, player.app.aiLevel);
        assertEquals(1, player.app.colorIndex);
        assertEquals(Color.argb(255, 204, 51, 255), player.app.renderer.normalPaint.color);
        assertEquals(1, player.app.backgroundIndex);
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        player.tap(player.app.bottomLeftButton);
        player.tap(player.app.aboutButton);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Triangles", shadowOf(about).getTitle().toString());
        assertEquals("Version 1.0", shadowOf(about).getMessage().toString());
    }

    @Test
    public void pauseSavesTheBoardAndResumeBringsItBack() {
        // Player 0 closes triangle 0-1-6 and moves again, then draws 7-8, which gives the turn to
        // player 1.
        GameScreen game = player.play(1, player.app.modeButton3);
        player.line(0, 1);
        player.line(1, 6);
        player.line(6, 0);
        player.line(7, 8);
        // The x of point 7 is kept to show that the saved board comes back as it was.
        int x = game.points.get(7).x;
        player.controller.pause().stop().destroy();

        player.start();
        game = player.app.renderer;
        assertEquals(2, player.app.currentState);
        assertEquals(1, game.mapType);
        assertEquals(30, game.points.size());
        assertEquals(x, game.points.get(7).x);
        assertEquals(4, game.lines.size());
        assertEquals(1, game.triangleCounts[0]);
        assertEquals(1, game.activePlayer);
        // modeButton3 gives two people, and after the restore both are still human.
        assertFalse(game.isAiPlayer[0] || game.isAiPlayer[1]);
        // The restored game still takes moves, now from player 1.
        player.line(8, 9);
        assertEquals("play goes on", 5, game.lines.size());
    }

    @Test
    public void adsAndAnalyticsGoToTheLog() {
        // Start-up logs a banner, because ads are on and the user is neither premium nor busy. It
        // also logs the first ad unit id and analytics screen 1.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("banner shown")));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("ADMOB_AD_UNIT_ID_1")));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("screen 1")));
        ShadowLog.clear();
        // After the log is cleared, entering a game writes its screen name to Analytics and
        // nothing to Ads.
        player.play(1, player.app.modeButton1);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("screen Game_player_vs_ki_grid")));
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }
}
