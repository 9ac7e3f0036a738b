/*
 * Runs one match of a two-player game in which players take turns drawing lines between board
 * points, and closing an empty triangle scores a point and earns another move. Each IntValueList
 * in points is both a screen position and that point's adjacency list, kept symmetric. lines and
 * triangles record the drawn lines and the scored triangles, and triangle ownership comes from
 * activePlayer. loadResources must run before layout, and layout before startGame or restoreState.
 * After that, update runs every frame: it advances the timers, lets a computer player move, and
 * calls draw. handleTouch turns finger-down and release states into selections, which
 * processSelection commits. gameState selects the mode: 0 is play, 1 is the quit confirmation, 2
 * is the game end (draw changes it to 3), 3 shows the slot buttons, and 4 shows the stats screen.
 */
package unnamed;

import com.games.TriAnglesLite.App;

import java.util.ArrayList;

public class GameScreen {
    public Sprite menuImage;
    public boolean button1Active;
    public Sprite askImage;
    public boolean button0Active;
    public Sprite replayImage;
    public Sprite hutImage;
    public Sprite droidImage;
    public Sprite blackDroidImage;
    public Sprite activeDroidImage;
    public int overlayAlpha;
    public Sprite backImage;
    public Sprite nextImage;
    public Sprite menuTextImage;
    public Sprite undoIconImage;
    /**
     * Starting-player choice passed to startGame. It is kept only so restartGame can pass it back.
     */
    public int startOption;
    /**
     * True once the toolbar has finished sliding open. updateAnimation flips it when animTimer
     * runs out.
     */
    public boolean toolbarOpen;
    /**
     * Countdown for the toolbar slide, started at 500 and reduced by the frame time. A nonzero
     * value means an animation is running and blocks new toolbar presses.
     */
    public int animTimer;
    /**
     * Extra vertical shift, from 0 to 200, that pushes the score counters down out of view while
     * the toolbar is open.
     */
    public int animOffset;
    public int digitSpacing;
    public float digitScale;
    public int digitY;
    public Sprite activeImage;
    public Rect leftCounterRect;
    public Rect rightCounterRect;
    /**
     * Number of points the random map places, including its four border points.
     */
    public int pointCount;
    /**
     * Index into points of the selected start point, or -1 when nothing is selected.
     */
    public int selectedIndex;
    public int screenWidth;
    /**
     * Index into points of the candidate end point, or -1. It can equal selectedIndex while the
     * selected point is touched again.
     */
    public int targetIndex;
    public int screenHeight;
    /**
     * Result of canConnect for the current selection and target. draw uses it to choose a green or
     * red preview.
     */
    public boolean linkValid;
    public int panelSize;
    /**
     * Live finger position. Both coordinates are set to -1 after a release or a bottom-button
     * press, which hides the rubber-band line.
     */
    public Vector pointerPos;
    public int lineWidth;
    /**
     * Last finger-down position. It stays set after release so the release branch of handleTouch
     * can test where the finger was lifted.
     */
    public Vector lastPointerPos;
    public boolean soundOff;
    public boolean gameActive;
    public int connectionSound;
    /**
     * Screen mode: 0 play, 1 confirm dialog, 2 game ended, 3 result buttons, 4 stats screen.
     */
    public int gameState;
    public int mapType;
    /**
     * Player to move, 0 or 1. It indexes isAiPlayer, triangleCounts, hintCounts and undoCounts.
     */
    public int activePlayer;
    public Sprite okImage;
    public Sprite cancelImage;
    public Sprite pointImage;
    public Sprite validButtonImage;
    public Sprite invalidButtonImage;
    /**
     * Time accumulated toward aiDelay before a computer player moves.
     */
    public int aiThinkTimer;
    public Sprite hintMarkerImage;
    public int aiDelay;
    public Sprite blackLowImage;
    /**
     * Computer strength used by pickComputerMove. Level 0 sometimes skips triangle hunting, and
     * level 2 also avoids giving the opponent a triangle.
     */
    public int difficulty;
    public Rect leftButtonRect;
    public Sprite blackMidImage;
    public Sprite blackHighImage;
    public Rect rightButtonRect;
    public Sprite whiteLowImage;
    public boolean leftButtonPressed;
    public Sprite whiteMidImage;
    public boolean rightButtonPressed;
    public Sprite whiteHighImage;
    public boolean touchPending;
    public Sprite bottomButtonImage;
    public Sprite bottomButtonActiveImage;
    public Sprite buttonImage;
    public Sprite buttonActiveImage;
    /**
     * True after the first release with a selection, which starts the short selectionTimer used to
     * tell a deselecting tap apart.
     */
    public boolean selectionPending;
    public int pointRadius;
    /**
     * Short countdown from 10. While it is above 0, touching the selected point again does not
     * clear the selection.
     */
    public int selectionTimer;
    public Sprite hintImage;
    /**
     * Countdown started when a release lands on an invalid target. When it expires in update, the
     * rejected selection is dropped.
     */
    public int linkTimer;
    public GamePlatform platform;
    public BoardLayout statsRecorder;
    public App app;
    /**
     * Board points. x and y are scaled screen coordinates, and each point's value list holds the
     * indices of the points it is linked to.
     */
    public ArrayList<IntValueList> points;
    public ArrayList<BoardLine> lines;
    public ArrayList<Triangle> triangles;
    /**
     * Number of triangles scored by each player, indexed by player.
     */
    public int[] triangleCounts;
    public int[] hintCounts;
    public LinePaint normalPaint;
    public LinePaint highlightPaint;
    public int[] undoCounts;
    public Sprite[] digitImages;
    public boolean[] isAiPlayer;
    public int lastGameState;
    /**
     * Indices of the two points of the current hint in x and y, or (-1, -1) when no hint is shown.
     */
    public Vector hintPoints;
    /**
     * Hit and draw rectangles for the four toolbar slots. They are created in layout and only
     * their left edge is animated.
     */
    public Rect[] toolbarRects;
    public boolean[] toolbarPressed;

    /**
     * Allocates the fixed two-player arrays and four toolbar slots. toolbarRects entries stay null
     * until layout, and lastGameState starts at -1 so the first draw reports its scene.
     */
    public GameScreen(App app) {
        digitImages = new Sprite[10];
        points = new ArrayList<IntValueList>();
        lines = new ArrayList<BoardLine>();
        triangles = new ArrayList<Triangle>();
        triangleCounts = new int[2];
        hintCounts = new int[2];
        undoCounts = new int[2];
        isAiPlayer = new boolean[2];
        toolbarRects = new Rect[4];
        toolbarPressed = new boolean[4];
        lastGameState = -1;
        this.app = app;
        platform = GamePlatform.instance;
        statsRecorder = new BoardLayout(platform);
    }

    public boolean isGameActive() {
        return gameActive;
    }

    /**
     * Writes the board for resume while a game is running and not ended; otherwise it only
     * clears gameRunning. Booleans are stored as 1 or 0.
     */
    public void saveState() {
        // Only an unfinished game in play or at the confirm dialog is saved. Ended states clear
        // gameRunning so nothing is resumed.
        if (isGameActive() && gameState < 2) {
            platform.putInt("gameRunning", 1);
            platform.putInt("activePlayer", activePlayer);
            platform.putInt("hints1", hintCounts[0]);
            platform.putInt("hints2", hintCounts[1]);
            platform.putInt("undos1", undoCounts[0]);
            platform.putInt("undos2", undoCounts[1]);
            platform.putInt("map", mapType);
            if (isAiPlayer[0]) {
                platform.putInt("isKiPlayer1", 1);
            } else {
                platform.putInt("isKiPlayer1", 0);
            }
            if (isAiPlayer[1]) {
                platform.putInt("isKiPlayer2", 1);
            } else {
                platform.putInt("isKiPlayer2", 0);
            }
            // Points are saved as their already-scaled screen coordinates, so restoreState uses
            // them without rescaling.
            platform.putInt("points", points.size());
            for (int i = 0; i < points.size(); i++) {
                platform.putInt("point_x_" + GamePlatform.formatIndex(i), points.get(i).x);
                platform.putInt("point_y_" + GamePlatform.formatIndex(i), points.get(i).y);
            }
            platform.putInt("lines", lines.size());
            for (int i = 0; i < lines.size(); i++) {
                // Lines are saved as point indices found through indexOfPoint, which matches by
                // coordinates. Replaying them in order rebuilds adjacency and triangles.
                platform.putInt("line_from_" + GamePlatform.formatIndex(i), indexOfPoint(lines.get(i).getStart()));
                platform.putInt("line_to_" + GamePlatform.formatIndex(i), indexOfPoint(lines.get(i).getEnd()));
            }
        } else {
            platform.putInt("gameRunning", 0);
        }
    }

    public void setOverlayAlpha(int i) {
        overlayAlpha = i;
    }

    /**
     * Reports a screen name built from both player kinds and the map. For example, a human against
     * a computer on map 3 gives "Game_player_vs_ki_diamond".
     */
    public void trackScreen() {
        String str = "Game";
        if (isAiPlayer[0]) {
            str = str + "_ki";
        } else {
            str = str + "_player";
        }
        if (isAiPlayer[1]) {
            str = str + "_vs_ki_";
        } else {
            str = str + "_vs_player_";
        }
        switch (mapType) {
            case 1:
                str = str + "grid";
                break;
            case 2:
                str = str + "grid_large";
                break;
            case 3:
                str = str + "diamond";
                break;
            case 4:
                str = str + "house";
                break;
            case 5:
                str = str + "grid_small";
                break;
            // Any map value other than 1 to 5 uses the random layout, which matches the default
            // case of createMap.
            default:
                str = str + "random";
                break;
        }
        platform.logScreen(str);
    }

    public void setButtonImages(Sprite bottomButton, Sprite bottomButtonActive, Sprite point) {
        bottomButtonImage = bottomButton;
        bottomButtonActiveImage = bottomButtonActive;
        pointImage = point;
    }

    public void setLineColors(LinePaint p1, LinePaint p2) {
        normalPaint = p1;
        highlightPaint = p2;
    }

    /**
     * Counts the lines each player drew, using getPlayer as the index, and passes all per-player
     * totals to statsRecorder.
     */
    public void updateStats() {
        int[] lineCounts = {0, 0};
        for (int i = 0; i < lines.size(); i++) {
            lineCounts[lines.get(i).getPlayer()]++;
        }
        statsRecorder.initGame(triangleCounts, lineCounts, hintCounts, undoCounts, isAiPlayer, difficulty);
    }

    /**
     * Sizes the board from the platform's screen size rather than from the arguments. It reads
     * digitImages[0], so loadResources must run first.
     */
    public void layout(int width, int height) {
        screenWidth = GamePlatform.instance.getScreenWidth();
        screenHeight = GamePlatform.instance.getScreenHeight();
        // For example, a 720-pixel-wide screen gives pointRadius 48, lineWidth 48 / 5 = 9, lowered
        // to 8 to make it even, and panelSize 144.
        pointRadius = screenWidth / 15;
        if (pointRadius < 5) {
            pointRadius = 5;
        }
        lineWidth = pointRadius / 5;
        // draw strokes every line twice, at lineWidth and then at lineWidth - 2. An even width
        // leaves the dark outer stroke showing by the same amount on both sides.
        if (lineWidth % 2 != 0) {
            lineWidth--;
        }
        if (lineWidth < 4) {
            lineWidth = 4;
        }
        panelSize = platform.getScreenWidth() / 5;
        if (panelSize > 256) {
            panelSize = 256;
        }
        int buttonMargin = (platform.getScreenWidth() - (panelSize * 5)) / 3;
        leftButtonRect = new Rect(0, screenHeight - panelSize, panelSize, panelSize);
        rightButtonRect = new Rect(screenWidth - panelSize, screenHeight - panelSize, panelSize, panelSize);
        // Every toolbar slot starts stacked on the right bottom button. updateAnimation later
        // moves only their left edges.
        toolbarRects[0] = new Rect(rightButtonRect);
        toolbarRects[1] = new Rect(rightButtonRect);
        toolbarRects[2] = new Rect(rightButtonRect);
        toolbarRects[3] = new Rect(rightButtonRect);
        // Each digit is scaled to a quarter of the panel width. digitY centers the scaled digit
        // height inside the bottom panel.
        digitSpacing = panelSize / 4;
        digitScale = (float) digitSpacing / digitImages[0].getWidth();
        digitY = (int) (screenHeight - panelSize / 2 - digitImages[0].getHeight() * digitScale / 2.0f);
        double horizontalCenter = screenWidth / 2;
        // With a 720 width and panelSize 144, the left counter spans 144 to 288 and the right
        // counter spans 432 to 576. That leaves one panel width in the middle for the digits.
        double startX = horizontalCenter - (1.5d * panelSize);
        leftCounterRect = new Rect((int) startX, screenHeight - panelSize, panelSize, panelSize);
        rightCounterRect = new Rect((int) (horizontalCenter + (panelSize * 0.5d)), screenHeight - panelSize, panelSize, panelSize);
    }

    /**
     * Maps the bounding box of the map's abstract coordinates onto the area above the bottom
     * buttons, with a pointRadius margin. It needs layout to have set leftButtonRect.
     */
    public void scalePointsToBoard() {
        if (points.size() == 0) {
            return;
        }
        int minX = points.get(0).x;
        int minY = points.get(0).y;
        int maxX = points.get(0).x;
        int maxY = points.get(0).y;
        for (int i = 1; i < points.size(); i++) {
            if (points.get(i).x < minX) {
                minX = points.get(i).x;
            }
            if (points.get(i).x > maxX) {
                maxX = points.get(i).x;
            }
            if (points.get(i).y < minY) {
                minY = points.get(i).y;
            }
            if (points.get(i).y > maxY) {
                maxY = points.get(i).y;
            }
        }
        // On map 1, x runs from 1 to 5. With a width of 720 and a radius of 48, scaleX is (720 -
        // 96) / 4 = 156, so x = 1 maps to 48 and x = 5 maps to 672.
        double scaleX = (double) (screenWidth - (pointRadius * 2)) / (maxX - minX);
        double scaleY = (double) (leftButtonRect.top - (pointRadius * 2)) / (maxY - minY);
        for (int i = 0; i < points.size(); i++) {
            points.get(i).x = ((int) ((points.get(i).x - minX) * scaleX)) + pointRadius;
            points.get(i).y = ((int) ((points.get(i).y - minY) * scaleY)) + pointRadius;
        }
    }

    /**
     * Pops lines from the end, passing over computer moves until it has removed a line drawn by a
     * human. That human then gets the turn back and is charged one undo.
     */
    public void undoLastLine() {
        while (lines.size() > 0) {
            BoardLine currentLine = lines.get(lines.size() - 1);
            lines.remove(lines.size() - 1);
            int i = 0;
            // Removes every triangle that has both endpoints of the popped line as vertices. The
            // i-- keeps the index on the element that shifted into the removed slot.
            while (i < triangles.size()) {
                Triangle currentTriangle = triangles.get(i);
                if (currentTriangle.hasVertexAt(currentLine.getStart())) {
                    if (currentTriangle.hasVertexAt(currentLine.getEnd())) {
                        triangles.remove(i);
                        i--;
                    }
                }
                i++;
            }
            // Unlinks the two endpoints in both adjacency lists, keeping the lists symmetric.
            points.get(currentLine.getStartIndex()).removeValue(currentLine.getEndIndex());
            points.get(currentLine.getEndIndex()).removeValue(currentLine.getStartIndex());
            // Undo back to the last line drawn by a human player
            if (!isAiPlayer[currentLine.getPlayer()]) {
                activePlayer = currentLine.getPlayer();
                undoCounts[activePlayer]++;
                break;
            }
        }
        // Scores are recounted from the triangles that remain, using getId as the owner, rather
        // than adjusted one by one.
        triangleCounts[0] = 0;
        triangleCounts[1] = 0;
        for (int i = 0; i < triangles.size(); i++) {
            triangleCounts[triangles.get(i).getId()]++;
        }
    }

    public void showConfirm() {
        gameState = 1;
    }

    /**
     * Called after the selectedIndex-targetIndex line is linked. Any point b linked to both ends
     * forms a triangle with the new line, and the triangle goes to activePlayer.
     */
    public void addNewTriangles() {
        if (targetIndex == selectedIndex) {
            return;
        }
        // Scanning the adjacency list of the selected point finds every common neighbour.
        // containsValue then checks that the target is linked to it too.
        for (int j = 0; j < points.get(selectedIndex).getValues().size(); j++) {
            int b = points.get(selectedIndex).getValues().get(j);
            if (points.get(targetIndex).containsValue(b) && targetIndex != b && selectedIndex != b) {
                // Only triangles without another point inside count
                boolean emptyTriangle = true;
                for (int k = 0; k < points.size(); k++) {
                    if (k != targetIndex && k != selectedIndex && k != b && Triangle.isPointInside(points.get(targetIndex), points.get(selectedIndex), points.get(b), points.get(k))) {
                        emptyTriangle = false;
                        break;
                    }
                }
                if (emptyTriangle) {
                    triangleCounts[activePlayer]++;
                    triangles.add(new Triangle(points.get(targetIndex), points.get(selectedIndex), points.get(b), activePlayer));
                }
            }
        }
    }

    /**
     * Answers whether a line from a to b may be drawn. The line must join two different, unlinked
     * points, cross no existing line, and pass over no other point's marker.
     */
    public boolean canConnect(int a, int b) {
        if (a == b) {
            return false;
        }
        // Only b's list is checked, which is enough because links are always added and removed in
        // both directions.
        if (points.get(b).containsValue(a)) {
            return false;
        }
        BoardLine newLine = new BoardLine(points.get(a), points.get(b), activePlayer, a, b);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).intersects(newLine)) {
                return false;
            }
        }
        // Reject lines that cross the marker of any other point
        int markerSize = pointRadius - (pointRadius / 2);
        int halfPointRadius = markerSize / 2;
        for (int i = 0; i < points.size(); i++) {
            if (!(i == b || i == a)) {
                int startX = points.get(i).x - halfPointRadius;
                int startY = points.get(i).y - halfPointRadius;
                int endX = startX + markerSize + 1;
                int endY = startY + markerSize + 1;
                if (new BoardLine(new Vector(startX - 1, startY - 1), new Vector(endX, endY)).intersects(newLine)) {
                    return false;
                }
                if (new BoardLine(new Vector(startX - 1, endY), new Vector(endX, startY - 1)).intersects(newLine)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ends the game as soon as no pair of points can be connected. It stops at the first
     * connectable pair found, but a full board still costs a canConnect call for every pair.
     */
    public void checkGameEnd() {
        boolean movesPossible = false;
        int i = 0;
        while (true) {
            if (i >= points.size()) {
                break;
            }
            for (int j = 0; j < points.size(); j++) {
                if (canConnect(i, j)) {
                    movesPossible = true;
                    break;
                }
            }
            if (movesPossible) {
                break;
            }
            i++;
        }
        if (!movesPossible) {
            gameState = 2;
            // Clears the saved resume flag right away, so a finished game is not offered for
            // resume.
            platform.putInt("gameRunning", 0);
            updateStats();
        }
    }

    /**
     * Called with the current touch state. Positive coordinates mean a finger is down, and
     * anything else is treated as a release that carries out the action pressed earlier.
     */
    public void handleTouch() {
        pointerPos.x = platform.getTouchX(0);
        pointerPos.y = platform.getTouchY(0);
        if (pointerPos.x > 0 && pointerPos.y > 0) {
            lastPointerPos = new Vector(pointerPos.x, pointerPos.y);
            touchPending = true;
            // In play with no toolbar animation running, only the toolbar hit state is recorded.
            // While the toolbar is closed, only slot 0 can be hit.
            if (gameState == 0 && animTimer == 0) {
                int lastButton = 0;
                if (toolbarOpen) {
                    lastButton = 3;
                }
                for (int i = 0; i <= lastButton; i++) {
                    toolbarPressed[i] = toolbarRects[i].contains(pointerPos.x, pointerPos.y);
                }
            } else {
                // Outside play, or while the toolbar animates, touches test the two bottom
                // buttons. A hit clears the pointer and returns, so the press takes effect on
                // release.
                leftButtonPressed = false;
                rightButtonPressed = false;
                if (leftButtonRect.contains(pointerPos.x, pointerPos.y)) {
                    leftButtonPressed = true;
                    pointerPos.x = -1;
                    pointerPos.y = -1;
                    return;
                } else if (rightButtonRect.contains(pointerPos.x, pointerPos.y)) {
                    rightButtonPressed = true;
                    pointerPos.x = -1;
                    pointerPos.y = -1;
                    return;
                }
            }
            if (gameState == 0 && !isAiPlayer[activePlayer]) {
                // The first touched point becomes the selection, a later one the target
                int touchedIndex = -1;
                for (int i = 0; i < points.size(); i++) {
                    if (isNear(pointerPos.x, pointerPos.y, points.get(i).x, points.get(i).y)) {
                        if (selectedIndex != -1) {
                            touchedIndex = i;
                        } else {
                            selectedIndex = i;
                            playConnectionSound();
                        }
                        break;
                    }
                }
                // The link is re-evaluated only when the candidate changes. Over empty space the
                // target becomes -1 with linkValid true, and linkTimer is reset.
                if (touchedIndex != targetIndex) {
                    targetIndex = touchedIndex;
                    linkValid = true;
                    linkTimer = 0;
                    if (touchedIndex != -1) {
                        linkValid = canConnect(selectedIndex, targetIndex);
                        // Dragging back onto the selected point itself changes the target
                        // silently.
                        if (targetIndex != selectedIndex) {
                            playConnectionSound();
                        }
                    }
                }
            } else if (gameState == 3) {
                button0Active = false;
                button1Active = false;
                if (app.getSlotRect(0).contains(pointerPos.x, pointerPos.y)) {
                    button0Active = true;
                } else if (app.getSlotRect(1).contains(pointerPos.x, pointerPos.y)) {
                    button1Active = true;
                }
            }
        } else if (gameState == 1) {
            // Confirm dialog: the left ok button posts event -1, and the right cancel button
            // returns to play.
            if (leftButtonPressed) {
                platform.postEvent(-1);
            }
            if (rightButtonPressed) {
                gameState = 0;
            }
            leftButtonPressed = false;
            rightButtonPressed = false;
        } else if (gameState == 2 || gameState == 3 || gameState == 4) {
            // End states: the right menu button leaves the screen by clearing gameActive, and the
            // left replay button starts the same setup again.
            if (rightButtonPressed) {
                gameActive = false;
            }
            if (leftButtonPressed) {
                restartGame();
            }
            leftButtonPressed = false;
            rightButtonPressed = false;
        } else {
            // Toolbar actions run on release. Slot 0 opens the toolbar when it is closed. When
            // open, it gives a hint to a human with none showing and starts closing. Slot 1
            // undoes, slot 2 asks to quit, and slot 3 just closes.
            for (int i = 0; i <= 3; i++) {
                if (toolbarPressed[i]) {
                    switch (i) {
                        case 0:
                            if (!toolbarOpen) {
                                animTimer = 500;
                            } else if (!isAiPlayer[activePlayer] && hintPoints.x == -1) {
                                hintPoints = pickComputerMove();
                                hintCounts[activePlayer]++;
                                animTimer = 500;
                            }
                            break;
                        case 1:
                            undoLastLine();
                            animTimer = 500;
                            break;
                        case 2:
                            gameState = 1;
                            resetAnimation();
                            break;
                        case 3:
                            animTimer = 500;
                            break;
                    }
                    toolbarPressed[i] = false;
                }
            }
            // Releasing above the bottom panel while the toolbar is fully open closes it.
            if (lastPointerPos.y < screenHeight - panelSize && toolbarOpen && animTimer == 0) {
                animTimer = 500;
            }
            processSelection();
            if (touchPending) {
                touchPending = false;
            }
            // If the finger was lifted away from the selected point and processSelection did not
            // commit a line, the selection is dropped. A tap released on the point keeps it
            // selected for a second tap on the target.
            if (selectedIndex != -1) {
                if (lastPointerPos.x > 0 && lastPointerPos.y > 0 && !isNear(lastPointerPos.x, lastPointerPos.y, points.get(selectedIndex).x, points.get(selectedIndex).y)) {
                    selectedIndex = -1;
                }
            }
            leftButtonPressed = false;
            rightButtonPressed = false;
        }
    }

    public void playConnectionSound() {
        if (!soundOff) {
            platform.playSound(connectionSound);
        }
    }

    /**
     * Slides the toolbar in 500-unit steps of frame time. When the timer reaches 1 or less,
     * toolbarOpen flips and the rectangles snap to their final place.
     */
    public void updateAnimation() {
        if (animTimer != 0) {
            animTimer -= platform.getFrameTime();
            if (animTimer - 1 <= 0) {
                animTimer = 0;
                toolbarOpen = !toolbarOpen;
                if (!toolbarOpen) {
                    resetAnimation();
                    return;
                }
                // For a 720 width and a 144 slot, the gap is 192, so the opened slots sit at 0,
                // 192, 384 and 576, with the last slot flush right.
                int gap = (screenWidth - rightButtonRect.width) / 3;
                for (int i = 0; i < 4; i++) {
                    toolbarRects[i].left = i * gap;
                }
                return;
            }
            // While opening, the ratio falls from 1 to 0, so the slots move in from the right and
            // animOffset grows from 0 to 200. Closing runs the other way. For example, with
            // animTimer 250 the ratio is 0.5 and slot 1 sits at 192 + (720 - 192) * 0.5 = 456.
            int remaining = toolbarOpen ? 500 - animTimer : animTimer;
            double progressRatio = remaining / 500.0d;
            animOffset = 200 - ((int) (200.0d * progressRatio));
            int gap = (screenWidth - rightButtonRect.width) / 3;
            for (int i = 0; i < 4; i++) {
                double leftX = i * gap;
                double rightX = (screenWidth - rightButtonRect.width) + (rightButtonRect.width * i);
                toolbarRects[i].left = (int) (leftX + ((rightX - leftX) * progressRatio));
            }
        }
    }

    /**
     * Draws in layer order: triangles, lines, points, hint and selection markers, counters, the
     * dimming overlay with its state screen, then the toolbar and bottom buttons above the
     * overlay.
     */
    public void draw() {
        double frameTime = platform.getFrameTime();
        for (int i = 0; i < triangles.size(); i++) {
            Triangle currentTriangle = triangles.get(i);
            // Each triangle's strength grows with frame time and is used as the fill alpha, so new
            // triangles fade in. Owner 0 is white and owner 1 is black.
            currentTriangle.addStrength(frameTime);
            if (currentTriangle.getId() == 0) {
                platform.setFillColor(255, 255, 255, currentTriangle.getStrength());
            } else {
                platform.setFillColor(0, 0, 0, currentTriangle.getStrength());
            }
            int offsetY = GamePlatform.instance.getOffsetY();
            platform.fillTriangle(currentTriangle.getVertexA().x, currentTriangle.getVertexA().y + offsetY, currentTriangle.getVertexB().x, currentTriangle.getVertexB().y + offsetY, currentTriangle.getVertexC().x, currentTriangle.getVertexC().y + offsetY);
        }
        platform.setStrokeColor(255, 255, 255);
        // Every line except the newest is drawn dark and wide, then light and narrower. The newest
        // line is drawn separately below with highlightPaint as its inner stroke.
        for (int i = 0; i < lines.size() - 1; i++) {
            BoardLine line = lines.get(i);
            platform.setStrokeWidth(lineWidth);
            platform.setStrokeColor(50, 50, 50);
            platform.drawLine(line.getStart().x, line.getStart().y, line.getEnd().x, line.getEnd().y);
            platform.setStrokeWidth(lineWidth - 2);
            platform.setStrokeColor(210, 210, 210);
            platform.drawLine(line.getStart().x, line.getStart().y, line.getEnd().x, line.getEnd().y);
        }
        if (lines.size() > 0) {
            BoardLine lastLine = lines.get(lines.size() - 1);
            platform.setStrokeWidth(lineWidth);
            platform.setStrokeColor(50, 50, 50);
            platform.drawLine(lastLine.getStart().x, lastLine.getStart().y, lastLine.getEnd().x, lastLine.getEnd().y);
            platform.setStrokeWidth(lineWidth - 2);
            platform.setStrokePaint(highlightPaint);
            platform.drawLine(lastLine.getStart().x, lastLine.getStart().y, lastLine.getEnd().x, lastLine.getEnd().y);
        }
        platform.setStrokeWidth(lineWidth);
        platform.resetStyle();
        for (int i = 0; i < points.size(); i++) {
            // Point sprites are pointRadius square, offset by half the radius so they center on
            // the point.
            platform.drawImageScaled(pointImage, points.get(i).x - (pointRadius / 2), points.get(i).y - (pointRadius / 2), pointRadius, pointRadius);
        }
        if (hintPoints.x != -1) {
            platform.drawImageScaled(hintMarkerImage, points.get(hintPoints.x).x - (pointRadius / 2), points.get(hintPoints.x).y - (pointRadius / 2), pointRadius, pointRadius);
            platform.drawImageScaled(hintMarkerImage, points.get(hintPoints.y).x - (pointRadius / 2), points.get(hintPoints.y).y - (pointRadius / 2), pointRadius, pointRadius);
        }
        // With no distinct target, a line follows the finger only while it is down in play. Once a
        // target is set, a green or red line and matching markers show whether the link is
        // allowed.
        if (selectedIndex != -1) {
            if (targetIndex == -1 || selectedIndex == targetIndex) {
                platform.setStrokePaint(normalPaint);
                if (pointerPos.x != -1 && gameState == 0) {
                    platform.drawLine(points.get(selectedIndex).x, points.get(selectedIndex).y, pointerPos.x, pointerPos.y);
                }
                platform.resetStyle();
                platform.drawImageScaled(validButtonImage, points.get(selectedIndex).x - (pointRadius / 2), points.get(selectedIndex).y - (pointRadius / 2), pointRadius, pointRadius);
            } else {
                if (!linkValid) {
                    platform.setStrokeColor(255, 0, 0);
                } else {
                    platform.setStrokeColor(0, 255, 0);
                }
                platform.drawLine(points.get(selectedIndex).x, points.get(selectedIndex).y, points.get(targetIndex).x, points.get(targetIndex).y);
                platform.resetStyle();
                Sprite markerImage = validButtonImage;
                if (!linkValid) {
                    markerImage = invalidButtonImage;
                }
                platform.drawImageScaled(markerImage, points.get(targetIndex).x - (pointRadius / 2), points.get(targetIndex).y - (pointRadius / 2), pointRadius, pointRadius);
                platform.drawImageScaled(markerImage, points.get(selectedIndex).x - (pointRadius / 2), points.get(selectedIndex).y - (pointRadius / 2), pointRadius, pointRadius);
            }
        }
        platform.resetStyle();
        drawTriangleCounts();
        if (gameState > 0) {
            platform.setFillColor(0, 0, 0, 180);
            platform.fillRect(-1.0f, -1.0f, screenWidth + 2, screenHeight + 2);
            platform.resetStyle();
            if (gameState >= 2) {
                // State 2 is shown for a single frame. It moves to 3 and posts event -2 once.
                if (gameState == 2) {
                    gameState = 3;
                    platform.postEvent(-2);
                }
                if (gameState == 4) {
                    statsRecorder.drawScreen();
                }
            } else if (gameState == 1) {
                platform.drawImageInRect(askImage, new Rect(panelSize / 2, panelSize / 2, screenWidth - panelSize, screenHeight - (panelSize * 2)));
            } else {
                drawPlayerButtons();
            }
        }
        // Scene changes are reported once per state change; the end states 2 to 4 report the game
        // end. startGame resets lastGameState so a new game reports state 0 again.
        if (gameState != lastGameState) {
            lastGameState = gameState;
            if (gameState == 1) {
                platform.onSceneChange(2);
            } else if (gameState >= 2) {
                platform.onSceneChange(3);
            } else if (gameState == 0) {
                trackScreen();
            }
        }
        platform.resetStyle();
        drawToolbar();
        drawMenuButtons();
    }

    /**
     * The bottom buttons appear only outside play. In the confirm state they show ok and cancel,
     * and otherwise replay and menu, which match the release handling in handleTouch.
     */
    public void drawMenuButtons() {
        if (gameState != 0) {
            if (!leftButtonPressed) {
                platform.drawImageInRect(bottomButtonImage, leftButtonRect);
            } else {
                platform.drawImageInRect(bottomButtonActiveImage, leftButtonRect);
            }
            if (gameState == 1) {
                platform.drawImageInRect(okImage, leftButtonRect);
            } else {
                platform.drawImageInRect(replayImage, leftButtonRect);
            }
            if (!rightButtonPressed) {
                platform.drawImageInRect(bottomButtonImage, rightButtonRect);
            } else {
                platform.drawImageInRect(bottomButtonActiveImage, rightButtonRect);
            }
            if (gameState == 1) {
                platform.drawImageInRect(cancelImage, rightButtonRect);
            } else {
                platform.drawImageInRect(menuImage, rightButtonRect);
            }
        }
    }

    /**
     * Centers the sprite at its natural size inside r, without scaling.
     */
    public void drawCentered(Sprite img, Rect r) {
        int ltX = r.left;
        int ltY = r.top;
        int centerX = ltX + (r.width / 2);
        int centerY = ltY + (r.height / 2);
        platform.drawImageAt(img, centerX - (img.getWidth() / 2), centerY - (img.getHeight() / 2));
    }

    public void drawToolbar() {
        if (gameState == 0) {
            platform.resetStyle();
            int lastButton = 0;
            // When closed and idle, only slot 0 is drawn, with the back icon. During animation or
            // while open, all four slots are drawn and slot 0 shows the hint icon.
            if (toolbarOpen || animTimer > 0) {
                lastButton = 3;
            }
            for (int i = 0; i <= lastButton; i++) {
                if (toolbarPressed[i]) {
                    platform.drawImageInRect(bottomButtonActiveImage, toolbarRects[i]);
                } else {
                    platform.drawImageInRect(bottomButtonImage, toolbarRects[i]);
                }
                switch (i) {
                    case 0:
                        if (toolbarOpen || animTimer > 0) {
                            platform.drawImageInRect(hintImage, toolbarRects[i]);
                            break;
                        } else {
                            platform.drawImageInRect(backImage, toolbarRects[i]);
                            break;
                        }
                    case 1:
                        platform.drawImageInRect(undoIconImage, toolbarRects[i]);
                        break;
                    case 2:
                        platform.drawImageInRect(menuImage, toolbarRects[i]);
                        break;
                    case 3:
                        platform.drawImageInRect(nextImage, toolbarRects[i]);
                        break;
                }
            }
        }
    }

    /**
     * Draws the two slot buttons at the top-left of the app's slot rectangles, highlighted by
     * button0Active or button1Active from handleTouch, with centered icons.
     */
    public void drawPlayerButtons() {
        if (!button0Active) {
            platform.drawImageAt(buttonImage, app.getSlotRect(0).left, app.getSlotRect(0).top);
        } else {
            platform.drawImageAt(buttonActiveImage, app.getSlotRect(0).left, app.getSlotRect(0).top);
        }
        drawCentered(undoIconImage, app.getSlotRect(0));
        if (!button1Active) {
            platform.drawImageAt(buttonImage, app.getSlotRect(1).left, app.getSlotRect(1).top);
        } else {
            platform.drawImageAt(buttonActiveImage, app.getSlotRect(1).left, app.getSlotRect(1).top);
        }
        drawCentered(menuTextImage, app.getSlotRect(1));
    }

    /**
     * Draws the bottom panel with both scores. animOffset is added to the counter rectangles and
     * digitY and then subtracted at the end, so the two steps must stay paired.
     */
    public void drawTriangleCounts() {
        if (gameState == 0) {
            platform.setFillColor(0, 0, 0, overlayAlpha);
            int topY = screenHeight - panelSize;
            int overlayHeight = screenHeight - topY;
            platform.fillRect(0.0f, topY, screenWidth, overlayHeight);
        }
        platform.resetStyle();
        // A fully open toolbar replaces the counters.
        if (toolbarOpen && animTimer == 0) {
            return;
        }
        rightCounterRect.top += animOffset;
        leftCounterRect.top += animOffset;
        digitY += animOffset;
        // The side that leads shows its winning face and the other shows its losing face. A tie
        // shows neutral faces on both sides.
        Sprite leftImage = whiteMidImage;
        Sprite rightImage = blackMidImage;
        if (triangleCounts[0] < triangleCounts[1]) {
            leftImage = whiteLowImage;
            rightImage = blackHighImage;
        } else if (triangleCounts[0] > triangleCounts[1]) {
            leftImage = whiteHighImage;
            rightImage = blackLowImage;
        }
        // The marker is drawn for a human to move at the top of the bottom panel, centered on that
        // side's counter. For a computer, circleY stays -100, which puts the marker above the
        // screen.
        int circleSize = panelSize / 3;
        int circleX = 0;
        int circleY = -100;
        if (activePlayer == 0) {
            if (isAiPlayer[activePlayer]) {
                platform.drawImageInRect(activeDroidImage, leftCounterRect);
                circleX = (leftCounterRect.left + (leftCounterRect.width / 2)) - (circleSize / 3);
            } else {
                platform.drawImageInRect(activeImage, leftCounterRect);
                int halfCircle = circleSize / 2;
                circleX = (leftCounterRect.left + (leftCounterRect.width / 2)) - halfCircle;
                circleY = (screenHeight - panelSize) + halfCircle;
            }
        } else if (isAiPlayer[activePlayer]) {
            platform.drawImageInRect(activeDroidImage, rightCounterRect);
            circleX = (rightCounterRect.left + (rightCounterRect.width / 2)) - (circleSize / 3);
        } else {
            platform.drawImageInRect(activeImage, rightCounterRect);
            int halfCircle = circleSize / 2;
            circleX = (rightCounterRect.left + (rightCounterRect.width / 2)) - halfCircle;
            circleY = (screenHeight - panelSize) + halfCircle;
        }
        // A computer side is drawn with a droid image instead of a face. When both players are
        // computers, only the right side is shown as a droid.
        if (isAiPlayer[0] || isAiPlayer[1]) {
            if (isAiPlayer[1]) {
                platform.drawImageInRect(leftImage, leftCounterRect);
                platform.drawImageInRect(blackDroidImage, rightCounterRect);
            } else {
                platform.drawImageInRect(droidImage, leftCounterRect);
                platform.drawImageInRect(rightImage, rightCounterRect);
            }
        } else {
            platform.drawImageInRect(leftImage, leftCounterRect);
            platform.drawImageInRect(rightImage, rightCounterRect);
        }
        platform.drawImageInRect(hutImage, new Rect(circleX, (circleY + animOffset) - (circleSize / 2), circleSize, circleSize));
        // The left score ends half a digit before the right edge of the left counter. The right
        // score's ones digit starts half a digit before the right counter, with its tens digit one
        // spacing further left.
        int digitX = (leftCounterRect.left + leftCounterRect.width) - (digitSpacing / 2);
        if (triangleCounts[0] > 9) {
            Sprite digitImage1 = digitImages[triangleCounts[0] / 10];
            Sprite digitImage2 = digitImages[triangleCounts[0] % 10];
            platform.drawImageScaled(digitImage1, digitX, digitY, (int) (digitImage1.getWidth() * digitScale), (int) (digitImage1.getHeight() * digitScale));
            platform.drawImageScaled(digitImage2, digitX + digitSpacing, digitY, (int) (digitImage2.getWidth() * digitScale), (int) (digitImage2.getHeight() * digitScale));
        } else {
            Sprite digitImage3 = digitImages[triangleCounts[0] % 10];
            platform.drawImageScaled(digitImage3, digitX, digitY, (int) (digitImage3.getWidth() * digitScale), (int) (digitImage3.getHeight() * digitScale));
        }
        if (triangleCounts[1] > 9) {
            Sprite digitImage4 = digitImages[triangleCounts[1] / 10];
            platform.drawImageScaled(digitImage4, (int) (rightCounterRect.left - (digitSpacing * 1.5d)), digitY, (int) (digitImage4.getWidth() * digitScale), (int) (digitImage4.getHeight() * digitScale));
        }
        Sprite digitImage5 = digitImages[triangleCounts[1] % 10];
        platform.drawImageScaled(digitImage5, (int) (rightCounterRect.left - (digitSpacing * 0.5d)), digitY, (int) (digitImage5.getWidth() * digitScale), (int) (digitImage5.getHeight() * digitScale));
        rightCounterRect.top -= animOffset;
        leftCounterRect.top -= animOffset;
        digitY -= animOffset;
    }

    /**
     * Looks for a line that would close an empty triangle. It goes through every pivot's linked
     * neighbour A and looks for a point B linked to A that the pivot can still reach. It returns
     * (pivot, B), or (-1, -1) if none exists.
     */
    public Vector findTriangleMove() {
        // The random start rotates which pivot is tried first, so equal moves are not always
        // chosen in the same order.
        int startOffset = GamePlatform.randomInt() % 1000;
        for (int i = 0; i < points.size(); i++) {
            int pivotIndex = (startOffset + i) % points.size();
            if (points.get(pivotIndex).hasValues()) {
                for (int j = 0; j < points.get(pivotIndex).getValues().size(); j++) {
                    int neighborA = points.get(pivotIndex).getValues().get(j);
                    if (neighborA != pivotIndex) {
                        for (int neighborB = 0; neighborB < points.size(); neighborB++) {
                            if (neighborA != neighborB && neighborB != pivotIndex && points.get(neighborB).containsValue(neighborA) && canConnect(pivotIndex, neighborB)) {
                                boolean emptyTriangle = true;
                                for (int k = 0; k < points.size(); k++) {
                                    if (k != neighborB && k != pivotIndex && k != neighborA && Triangle.isPointInside(points.get(neighborB), points.get(pivotIndex), points.get(neighborA), points.get(k))) {
                                        emptyTriangle = false;
                                        break;
                                    }
                                }
                                if (emptyTriangle) {
                                    return new Vector(pivotIndex, neighborB);
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Vector(-1, -1);
    }

    /**
     * Runs on release and on replayed or computer moves. It hides the pointer and then either
     * starts the deselect timer, clears a repeated tap on the selected point, flags an invalid
     * link, or commits a valid one.
     */
    public void processSelection() {
        pointerPos.x = -1;
        pointerPos.y = -1;
        if (!selectionPending && selectedIndex != -1) {
            selectionTimer = 10;
            selectionPending = true;
        } else if (selectedIndex == targetIndex && selectionTimer == 0) {
            targetIndex = -1;
            selectedIndex = -1;
            selectionPending = false;
            return;
        }
        if (selectedIndex == targetIndex) {
            targetIndex = -1;
        }
        // An invalid target starts linkTimer only once. The red preview stays until update clears
        // the selection.
        if (targetIndex != -1 && selectedIndex != -1 && !linkValid && linkTimer == 0) {
            linkTimer = 500;
        } else if (targetIndex != -1 && selectedIndex != -1 && linkValid) {
            // Committing links both points in both directions, records the line, then scores
            // triangles before checking for the game end.
            if (targetIndex < points.size() && selectedIndex < points.size()) {
                points.get(selectedIndex).addValue(targetIndex);
                points.get(targetIndex).addValue(selectedIndex);
                lines.add(new BoardLine(points.get(selectedIndex), points.get(targetIndex), activePlayer, selectedIndex, targetIndex));
                int triangleCount = triangles.size();
                addNewTriangles();
                checkGameEnd();
                // A player who closed a triangle moves again
                if (triangleCount == triangles.size()) {
                    activePlayer++;
                    if (activePlayer > 1) {
                        activePlayer = 0;
                    }
                }
            }
            // Any committed or attempted link clears the shown hint and the selection.
            hintPoints = new Vector(-1, -1);
            targetIndex = -1;
            selectedIndex = -1;
            selectionPending = false;
        }
    }

    /**
     * Key -1 leaves the screen. Key -2 switches to the stats screen.
     */
    public void onSystemKey(int key) {
        if (key == -1) {
            gameActive = false;
        } else if (key == -2) {
            gameState = 4;
        }
    }

    /**
     * Finds a point by exact coordinates. If no point matches, it falls back to index 0.
     */
    public int indexOfPoint(Vector p) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).x == p.x && points.get(i).y == p.y) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets defaults and loads every sprite and the sound. If layout has not yet run, screenWidth
     * is still 0, so pointRadius takes its minimum of 5 until layout recomputes it.
     */
    public void loadResources() {
        panelSize = 70;
        startOption = 0;
        toolbarOpen = false;
        pointCount = 20;
        selectedIndex = -1;
        targetIndex = -1;
        linkValid = false;
        aiDelay = 600;
        difficulty = 2;
        overlayAlpha = 0;
        lineWidth = 4;
        pointImage = platform.loadImage("point");
        validButtonImage = platform.loadImage("button_bottom_6");
        invalidButtonImage = platform.loadImage("button_bottom_4");
        hintMarkerImage = platform.loadImage("button_bottom_active_5");
        blackLowImage = platform.loadImage("black_l");
        blackMidImage = platform.loadImage("black_n");
        blackHighImage = platform.loadImage("black_w");
        whiteLowImage = platform.loadImage("white_l");
        whiteMidImage = platform.loadImage("white_n");
        whiteHighImage = platform.loadImage("white_w");
        hintImage = platform.loadImage("hint");
        menuImage = platform.loadImage("menu");
        backImage = platform.loadImage("back");
        nextImage = platform.loadImage("next");
        okImage = platform.loadImage("ok");
        cancelImage = platform.loadImage("cancel");
        replayImage = platform.loadImage("replay");
        askImage = platform.loadImage("ask");
        bottomButtonImage = platform.loadImage("button_bottom");
        bottomButtonActiveImage = platform.loadImage("button_bottom_active");
        bottomButtonImage.getWidth();
        buttonImage = platform.loadImage("button");
        buttonActiveImage = platform.loadImage("button_active");
        menuTextImage = platform.loadImage("menu_text");
        undoIconImage = platform.loadImage("undo_icon");
        leftButtonPressed = false;
        rightButtonPressed = false;
        digitImages[0] = platform.loadImage("n0");
        digitImages[1] = platform.loadImage("n1");
        digitImages[2] = platform.loadImage("n2");
        digitImages[3] = platform.loadImage("n3");
        digitImages[4] = platform.loadImage("n4");
        digitImages[5] = platform.loadImage("n5");
        digitImages[6] = platform.loadImage("n6");
        digitImages[7] = platform.loadImage("n7");
        digitImages[8] = platform.loadImage("n8");
        digitImages[9] = platform.loadImage("n9");
        // Overwritten by layout with a quarter of panelSize.
        digitSpacing = digitImages[0].getWidth();
        activeImage = platform.loadImage("active");
        hutImage = platform.loadImage("hut");
        droidImage = platform.loadImage("droid");
        blackDroidImage = platform.loadImage("droid_black");
        activeDroidImage = platform.loadImage("droid_active");
        pointRadius = screenWidth / 15;
        if (pointRadius < 5) {
            pointRadius = 5;
        }
        connectionSound = platform.loadSound("connection");
        statsRecorder.loadSprites();
        gameActive = false;
    }

    /**
     * Resets all per-game state. startPlayer is kept in startOption for restartGame, and
     * activePlayer starts at 0. A hintPoints value of (-1, -1) means no hint is shown. toolbarRects
     * must exist from layout before resetAnimation runs.
     */
    public void startGame(int map, boolean isAi0, boolean isAi1, int difficultyLevel, int startPlayer, boolean sound) {
        lines.clear();
        triangles.clear();
        createMap(map);
        activePlayer = 0;
        gameActive = true;
        triangleCounts[0] = 0;
        triangleCounts[1] = 0;
        isAiPlayer[0] = isAi0;
        isAiPlayer[1] = isAi1;
        hintCounts[0] = 0;
        hintCounts[1] = 0;
        undoCounts[0] = 0;
        undoCounts[1] = 0;
        aiThinkTimer = 0;
        hintPoints = new Vector(-1, -1);
        gameState = 0;
        difficulty = difficultyLevel;
        startOption = startPlayer;
        soundOff = sound;
        mapType = map;
        linkTimer = 0;
        selectedIndex = -1;
        targetIndex = -1;
        selectionPending = false;
        pointerPos = new Vector(-1, -1);
        lastPointerPos = new Vector(-1, -1);
        leftButtonPressed = false;
        rightButtonPressed = false;
        touchPending = false;
        // Clears any toolbar press left over from a previous game, then collapses the toolbar.
        for (int i = 0; i < 4; i++) {
            toolbarPressed[i] = false;
        }
        resetAnimation();
        // Resetting lastGameState makes the next draw report the play screen for the new game.
        lastGameState = -1;
        gameState = 0;
    }

    /**
     * Builds the map in small abstract coordinates and then scales it to the screen. Map 1 is a 5
     * by 6 grid (30 points), map 2 is 6 by 7 (42), map 5 is 4 by 5 (20), map 3 has 13 fixed
     * points, and map 4 has 21.
     */
    public void createMap(int map) {
        points.clear();
        switch (map) {
            case 1:
                for (int x = 1; x <= 5; x++) {
                    for (int y = 1; y <= 6; y++) {
                        points.add(new IntValueList(x, y));
                    }
                }
                break;
            case 2:
                for (int x = 1; x <= 6; x++) {
                    for (int y = 1; y <= 7; y++) {
                        points.add(new IntValueList(x, y));
                    }
                }
                break;
            case 3:
                points.add(new IntValueList(11, 0));
                points.add(new IntValueList(11, 4));
                points.add(new IntValueList(7, 6));
                points.add(new IntValueList(15, 6));
                points.add(new IntValueList(11, 10));
                points.add(new IntValueList(7, 14));
                points.add(new IntValueList(15, 14));
                points.add(new IntValueList(5, 10));
                points.add(new IntValueList(0, 10));
                points.add(new IntValueList(17, 10));
                points.add(new IntValueList(21, 10));
                points.add(new IntValueList(11, 16));
                points.add(new IntValueList(11, 20));
                break;
            case 4:
                points.add(new IntValueList(4, 0));
                points.add(new IntValueList(0, 3));
                points.add(new IntValueList(8, 3));
                points.add(new IntValueList(1, 4));
                points.add(new IntValueList(3, 4));
                points.add(new IntValueList(5, 4));
                points.add(new IntValueList(7, 4));
                points.add(new IntValueList(1, 6));
                points.add(new IntValueList(3, 6));
                points.add(new IntValueList(5, 6));
                points.add(new IntValueList(7, 6));
                points.add(new IntValueList(1, 9));
                points.add(new IntValueList(3, 9));
                points.add(new IntValueList(5, 9));
                points.add(new IntValueList(7, 9));
                points.add(new IntValueList(5, 11));
                points.add(new IntValueList(7, 11));
                points.add(new IntValueList(0, 12));
                points.add(new IntValueList(1, 12));
                points.add(new IntValueList(3, 12));
                points.add(new IntValueList(8, 12));
                break;
            case 5:
                for (int x = 1; x <= 4; x++) {
                    for (int y = 1; y <= 5; y++) {
                        points.add(new IntValueList(x, y));
                    }
                }
                break;
            default:
                // The random map starts with one point on each side of a 0 to 10 square. It then
                // places pointCount - 4 points in columns i % 10, so with 20 points columns 0 to 5
                // get two points each.
                points.add(new IntValueList(0, GamePlatform.randomInt() % 10));
                points.add(new IntValueList(GamePlatform.randomInt() % 10, 0));
                points.add(new IntValueList(10, GamePlatform.randomInt() % 10));
                points.add(new IntValueList(GamePlatform.randomInt() % 10, 10));
                int i = 0;
                while (i < pointCount - 4) {
                    int x = i % 10;
                    int y = GamePlatform.randomInt() % 10;
                    // Step to the next free row in this column
                    boolean taken = true;
                    // The row search first steps one past the random row and wraps within 0 to 9,
                    // so the point goes to the first free row after the random pick. A column
                    // never holds more than three points here, so a free row always exists.
                    while (taken) {
                        y = (y + 1) % 10;
                        taken = false;
                        for (int j = 0; j < points.size(); j++) {
                            if (points.get(j).x == x && points.get(j).y == y) {
                                taken = true;
                                break;
                            }
                        }
                    }
                    points.add(new IntValueList(x, y));
                    i++;
                }
                break;
        }
        scalePointsToBoard();
    }

    /**
     * Uses a strict squared-distance test against pointRadius. With radius 48, an offset of (30,
     * 30) gives 1800, which is less than 2304, so the point counts as near.
     */
    public boolean isNear(int px, int py, int testX, int testY) {
        double radius = pointRadius;
        int dx = px - testX;
        int dy = py - testY;
        return dx * dx + dy * dy < radius * radius;
    }

    /**
     * Rebuilds a saved game by replaying every stored line through processSelection with linkValid
     * forced true. That re-creates the adjacency, triangles, scores and turn changes.
     * processSelection writes pointerPos, so startGame must have created it first.
     */
    public void restoreState() {
        lines.clear();
        triangles.clear();
        points.clear();
        int numPoints = platform.getInt("points", 0);
        for (int i = 0; i < numPoints; i++) {
            int x = platform.getInt("point_x_" + GamePlatform.formatIndex(i), 0);
            int y = platform.getInt("point_y_" + GamePlatform.formatIndex(i), 0);
            points.add(new IntValueList(x, y));
        }
        int numLines = platform.getInt("lines", 0);
        activePlayer = 0;
        for (int i = 0; i < numLines; i++) {
            selectedIndex = platform.getInt("line_from_" + GamePlatform.formatIndex(i), 0);
            targetIndex = platform.getInt("line_to_" + GamePlatform.formatIndex(i), 0);
            linkValid = true;
            processSelection();
        }
        isAiPlayer[0] = platform.getInt("isKiPlayer1", 0) == 1;
        isAiPlayer[1] = platform.getInt("isKiPlayer2", 0) == 1;
        hintCounts[0] = platform.getInt("hints1", 0);
        hintCounts[1] = platform.getInt("hints2", 0);
        undoCounts[0] = platform.getInt("undos1", 0);
        undoCounts[1] = platform.getInt("undos2", 0);
        // The replayed turn changes are overwritten with the saved player to move.
        activePlayer = platform.getInt("activePlayer", 0);
        mapType = platform.getInt("map", 0);
    }

    /**
     * Returns (a, b) for the chosen line, or (-1, -1) when no line can be drawn. Any difficulty
     * above 0 tries to close a triangle first, while level 0 does so only on an even roll.
     */
    public Vector pickComputerMove() {
        Vector move = new Vector(-1, -1);
        int roll = GamePlatform.randomInt() % 1000;
        if (difficulty > 0 || roll % 2 == 0) {
            move = findTriangleMove();
        }
        if (move.x == -1) {
            boolean moveFound = false;
            for (int i = 0; i < points.size() && !moveFound; i++) {
                // The fallback scans all pairs, starting from a point that rotates with the roll.
                // Below level 2 the first legal pair is taken.
                int startNode = (roll + i) % points.size();
                for (int j = 0; j < points.size() && !moveFound; j++) {
                    if (j != startNode && canConnect(startNode, j)) {
                        move = new Vector(startNode, j);
                        if (difficulty != 2) {
                            moveFound = true;
                            break;
                        }
                        // On the hardest level avoid moves that give the opponent a triangle
                        points.get(startNode).addValue(j);
                        points.get(j).addValue(startNode);
                        boolean createsTriangle = findTriangleMove().x != -1;
                        points.get(startNode).removeValue(j);
                        points.get(j).removeValue(startNode);
                        if (!createsTriangle) {
                            moveFound = true;
                        }
                    }
                }
            }
        }
        return move;
    }

    /**
     * Runs once per frame, in this order: animation, the selection and link timers, the computer
     * move, then draw.
     */
    public void update() {
        updateAnimation();
        if (selectionTimer > 0) {
            selectionTimer -= platform.getFrameTime();
            if (selectionTimer < 0) {
                selectionTimer = 0;
            }
        }
        if (linkTimer > 0) {
            linkTimer -= platform.getFrameTime();
            // Once the invalid-link delay has passed, a rejected selection is dropped, which
            // removes the red preview.
            if (linkTimer <= 0) {
                linkTimer = 0;
                if (!linkValid) {
                    targetIndex = -1;
                    selectedIndex = -1;
                }
            }
        }
        // A computer player waits until aiThinkTimer reaches aiDelay, then plays its move through
        // processSelection. If it finds no legal line, the game ends.
        if (isAiPlayer[activePlayer] && gameState == 0) {
            if (aiThinkTimer < aiDelay) {
                aiThinkTimer += platform.getFrameTime();
            } else {
                Vector move = pickComputerMove();
                if (move.x != -1) {
                    targetIndex = move.x;
                    selectedIndex = move.y;
                    linkValid = true;
                    playConnectionSound();
                    processSelection();
                } else {
                    gameState = 2;
                }
                aiThinkTimer = 0;
            }
        }
        draw();
    }

    /**
     * Starts a new game with the stored map, players, difficulty, starting option and sound
     * setting.
     */
    public void restartGame() {
        trackScreen();
        startGame(mapType, isAiPlayer[0], isAiPlayer[1], difficulty, startOption, soundOff);
    }

    /**
     * Collapses the toolbar onto the right bottom button with no animation running. toolbarRects
     * must already exist from layout.
     */
    public void resetAnimation() {
        toolbarRects[0].left = rightButtonRect.left;
        toolbarRects[1].left = rightButtonRect.left;
        toolbarRects[2].left = rightButtonRect.left;
        toolbarRects[3].left = rightButtonRect.left;
        toolbarOpen = false;
        animTimer = 0;
        animOffset = 0;
    }
}
