/*
 * Robolectric tests of play through Player: drawing lines by tap and by drag, the line rules in
 * canConnect, triangle scoring, each board's mode, the computer player, the toolbar, undo and the
 * end screen. Each test starts at the main menu with a fresh Player and enters a board with
 * play(board, mode button). modeButton3 gives two people, while modeButton1 and modeButton2 let
 * the computer play as player 1 and as player 0, as the tests below check.
 */
package com.games.TriAnglesLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameScreen;
import unnamed.Vector;

/**
 * Play on the grid board (5 x 6 points, numbered down each column: 0 is the top left, 1 below
 * it, 6 right of it), reached from the main menu as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    Player player;

    @Before
    public void start() throws Exception {
        player = new Player();
    }

    @Test
    public void twoPlayersDrawLinesByTapAndDragAndScoreTriangles() {
        GameScreen game = player.play(1, player.app.modeButton3);
        assertEquals(2, player.app.currentState);
        assertEquals(30, game.points.size());

        // line connects two points with two taps; drag joins them in one stroke. The turn
        // alternates with each line.
        player.line(0, 1);
        assertEquals(1, game.lines.size());
        assertEquals(1, game.activePlayer);
        player.drag(1, 6);
        assertEquals(2, game.lines.size());
        assertEquals(0, game.activePlayer);
        // Player 0 draws 6-0 and so closes triangle 0-1-6, although player 1 drew 1-6; the closer
        // gets the point and moves again.
        player.line(6, 0);
        assertEquals(1, game.triangleCounts[0]);
        assertEquals(0, game.triangleCounts[1]);
        assertEquals("the scorer moves again", 0, game.activePlayer);
    }

    @Test
    public void anIllegalLineIsShownRedAndDropped() {
        GameScreen game = player.play(1, player.app.modeButton3);
        // The diagonal 0-7 crosses the path from 1 to 6, so moving over point 6 targets it but
        // marks the link invalid.
        player.line(0, 7);
        player.touch(MotionEvent.ACTION_DOWN, game.points.get(1).x, game.points.get(1).y);
        player.touch(MotionEvent.ACTION_MOVE, game.points.get(6).x, game.points.get(6).y);
        assertEquals(6, game.targetIndex);
        assertFalse("drawn red", game.linkValid);
        player.touch(MotionEvent.ACTION_UP, game.points.get(6).x, game.points.get(6).y);
        // Thirty frames let the rejected line go; no line is added, the selection is cleared and
        // it is still player 1's turn.
        player.frames(30);
        assertEquals(1, game.lines.size());
        assertEquals(-1, game.selectedIndex);
        assertEquals(1, game.activePlayer);
    }

    @Test
    public void legalLinesFollowTheRules() {
        GameScreen game = player.play(1, player.app.modeButton3);
        player.line(0, 7);
        assertFalse("same point", game.canConnect(3, 3));
        assertFalse("crossing", game.canConnect(1, 6));
        assertTrue("shared end", game.canConnect(7, 1));
        assertTrue("shared end", game.canConnect(0, 6));
        // Points 0, 1 and 2 lie in one column, so 0-2 would pass over point 1.
        assertFalse("over a point", game.canConnect(0, 2));
        assertFalse("already joined", game.canConnect(7, 0));
        assertTrue(game.canConnect(1, 2));
    }

    @Test
    public void aTriangleWithAPointInsideScoresNothing() {
        GameScreen game = player.play(1, player.app.modeButton3);
        // (1,1), (3,2) and (2,4) hold (2,2) and (2,3)
        player.line(0, 13);
        player.line(13, 9);
        player.line(9, 0);
        assertEquals(3, game.lines.size());
        assertEquals(0, game.triangles.size());
        assertEquals(0, game.triangleCounts[0] + game.triangleCounts[1]);
    }

    @Test
    public void everyBoardOpensInItsMode() {
        // Expected point counts for boards 0 to 5; board 1 is the 5 x 6 grid.
        int[] sizes = {20, 30, 42, 13, 21, 20};
        for (int board = 0; board < 6; board++) {
            // The slot is board % 3, so the six boards cycle through the three modes.
            GameScreen game = player.play(board, player.app.getSlotRect(board % 3));
            assertEquals(board, game.mapType);
            assertEquals(sizes[board], game.points.size());
            assertEquals(board % 3 == 1, game.isAiPlayer[0]);
            assertEquals(board % 3 == 0, game.isAiPlayer[1]);
            for (int i = 0; i < game.points.size(); i++) {
                assertTrue(game.points.get(i).x > 0 && game.points.get(i).y > 0);
                // Every point must lie on screen and above the bottom buttons.
                assertTrue(game.points.get(i).y < game.leftButtonRect.top);
            }
            // Leaving through the back key and the dialog's left button returns to the menu before
            // the next board.
            player.back();
            player.tap(game.leftButtonRect);
            assertEquals(0, player.app.currentState);
        }
    }

    @Test
    public void aSelectedPointIsDroppedWithItsGame() {
        GameScreen game = player.play(2, player.app.modeButton3);
        // Point 35 is selected on board 2. The GameScreen kept from that game must show no
        // selection once board 5 has started.
        player.tap(game.points.get(35).x, game.points.get(35).y);
        assertEquals(35, game.selectedIndex);
        player.back();
        player.tap(game.leftButtonRect);
        player.play(5, player.app.modeButton3);
        assertEquals(-1, game.selectedIndex);
        assertEquals(2, player.app.currentState);
    }

    @Test
    public void theComputerMovesAfterItsDelayAtTheSettingsLevel() {
        player.tap(player.app.bottomLeftButton);
        // One tap on the AI button in settings gives difficulty 2 in the next game.
        player.tap(player.app.aiButton);
        player.back();
        GameScreen game = player.play(1, player.app.modeButton2);
        assertEquals(2, game.difficulty);
        assertEquals(0, game.lines.size());
        // The computer waits some frames before it moves; 40 frames are enough, and its line
        // belongs to player 0.
        player.frames(40);
        assertEquals(1, game.lines.size());
        assertEquals(0, game.lines.get(0).getPlayer());
        assertEquals(1, game.activePlayer);
    }

    @Test
    public void theHardComputerAvoidsHandingOverATriangle() {
        GameScreen game = player.play(1, player.app.modeButton3);
        player.line(0, 1);
        game.difficulty = 2;
        // Each of ten picks is applied to both points' neighbour lists. findTriangleMove must then
        // find no triangle to close, and the pick is removed again so the board stays unchanged.
        for (int i = 0; i < 10; i++) {
            Vector move = game.pickComputerMove();
            game.points.get(move.x).addValue(move.y);
            game.points.get(move.y).addValue(move.x);
            assertEquals(-1, game.findTriangleMove().x);
            game.points.get(move.x).removeValue(move.y);
            game.points.get(move.y).removeValue(move.x);
        }
        player.line(1, 6);
        // With 0-1 and 1-6 on the board, the pick closes triangle 0-1-6, in either point order.
        Vector closing = game.pickComputerMove();
        assertTrue("a closing move is taken", closing.x == 0 && closing.y == 6 || closing.x == 6 && closing.y == 0);
    }

    @Test
    public void toolbarHintUndoAndLeaveDialog() {
        GameScreen game = player.play(1, player.app.modeButton1);
        player.line(0, 1);
        // modeButton1 makes the computer answer, so the human line and the computer's reply give 2
        // lines.
        player.frames(40);
        assertEquals(2, game.lines.size());

        // Thirty frames after the right button the toolbar is open. Slot 0 gives a hint: a legal
        // pair, counted for player 0, and the toolbar then closes.
        player.tap(game.rightButtonRect);
        player.frames(30);
        assertTrue("open", game.toolbarOpen);
        player.tap(game.toolbarRects[0]);
        assertNotEquals(-1, game.hintPoints.x);
        assertTrue(game.canConnect(game.hintPoints.x, game.hintPoints.y));
        assertEquals(1, game.hintCounts[0]);
        player.frames(30);
        assertFalse("closed after the hint", game.toolbarOpen);

        player.tap(game.rightButtonRect);
        player.frames(30);
        // Slot 1 undoes both the computer's reply and the human line, back to an empty board with
        // player 0 to move.
        player.tap(game.toolbarRects[1]);
        assertEquals("back to the last human line", 0, game.lines.size());
        assertEquals(1, game.undoCounts[0]);
        assertEquals(0, game.activePlayer);
        player.frames(30);

        player.tap(game.rightButtonRect);
        player.frames(30);
        // Slot 3 only closes the toolbar.
        player.tap(game.toolbarRects[3]);
        player.frames(30);
        assertFalse("closed", game.toolbarOpen);

        player.tap(game.rightButtonRect);
        player.frames(30);
        // Slot 2 opens the leave dialog. The right button cancels it, back opens it again and the
        // left button leaves.
        player.tap(game.toolbarRects[2]);
        assertEquals("leave dialog", 1, game.gameState);
        player.tap(game.rightButtonRect);
        assertEquals("cancel goes on", 0, game.gameState);
        player.back();
        assertEquals(1, game.gameState);
        player.tap(game.leftButtonRect);
        assertEquals("OK leaves", 0, player.app.currentState);
    }

    @Test
    public void undoRecountsTheTriangles() {
        GameScreen game = player.play(1, player.app.modeButton3);
        player.line(0, 1);
        player.line(1, 6);
        player.line(6, 0);
        assertEquals(1, game.triangleCounts[0]);
        // Undoing the closing line removes the triangle, lowers the score and drops the link from
        // point 0's neighbour list.
        game.undoLastLine();
        assertEquals(0, game.triangleCounts[0]);
        assertEquals(0, game.triangles.size());
        assertEquals(2, game.lines.size());
        assertFalse(game.points.get(0).containsValue(6));
    }

    /**
     * Both sides play the computer's picks through taps until gameState leaves 0, capped at 200
     * moves. Two frames then let the end screen appear.
     */
    void playToTheEnd(GameScreen game) {
        for (int moves = 0; game.gameState == 0 && moves < 200; moves++) {
            Vector move = game.pickComputerMove();
            player.line(move.x, move.y);
        }
        player.frames(2);
    }

    @Test
    public void theEndShowsTheStatsThenReplayOrMenu() {
        GameScreen game = player.play(5, player.app.modeButton3);
        playToTheEnd(game);
        assertEquals("stats screen", 4, game.gameState);
        // The stats screen shows the final triangle counts, and the two players' move counts add
        // up to the number of lines.
        assertEquals(game.triangleCounts[0], game.statsRecorder.scores[0]);
        assertEquals(game.triangleCounts[1], game.statsRecorder.scores[1]);
        assertEquals(game.lines.size(), game.statsRecorder.moves[0] + game.statsRecorder.moves[1]);
        assertNotNull(game.statsRecorder.resultBanner);
        player.controller.pause();
        // A finished game stores gameRunning as 0 on pause, so a later start does not restore it.
        assertEquals("a finished game is not resumed", 0, player.view.getInt("gameRunning", -1));

        // The left button replays the same board from empty; after a second full game the right
        // button returns to the menu.
        player.tap(game.leftButtonRect);
        assertEquals("replay", 0, game.gameState);
        assertEquals(0, game.lines.size());
        assertEquals(5, game.mapType);
        assertEquals(2, player.app.currentState);

        playToTheEnd(game);
        player.tap(game.rightButtonRect);
        assertEquals("menu", 0, player.app.currentState);
    }
}
