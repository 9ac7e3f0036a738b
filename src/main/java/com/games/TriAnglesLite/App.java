/*
 * Runs the menu layer of a board game on a GamePlatform canvas. A main menu with six nodes on a
 * pentagon picks a board, a modes menu picks which players the computer controls, and a settings
 * menu sets sound, AI level, line color and background. Each frame, onDraw either applies a
 * pending color change or calls updateInput, paints the background and draws the screen for
 * currentState, handing the frame to GameScreen while a game is active. updateInput records which
 * button the first finger is over while touching, then acts on those flags on the first frame with
 * no touch. onSizeChanged must lay out every Rect before drawing or input reads them, and
 * applyColor and loadBackground push the chosen look to the renderer and save it as preferences.
 */
package com.games.TriAnglesLite;

import unnamed.AdListener;
import unnamed.Audio;
import unnamed.GameBase;
import unnamed.GamePlatform;
import unnamed.GameScreen;
import unnamed.LinePaint;
import unnamed.Rect;
import unnamed.Sprite;

/**
 * This class contains the game flow: the menus, the input handling and the methods called by
 * the internal canvas.
 */
public class App extends GameBase {
    public GameScreen renderer = null;   // The renderer for drawing the game's views
    public int currentState = 0;                // The current game state
    private static final int STATE_MENU = 0;    // Draw the menu
    private static final int STATE_SETTINGS = 1;// Draw settings
    private static final int STATE_MODES = 4;   // Draw modes menu
    private static final int STATE_PLAY = 2;    // Draw the game
    private static final int STATE_WIN = 5;     // Goes back to settings on back
    /**
     * Same object as GamePlatform.instance, assigned in onCreate; every draw, image load and
     * preference call goes through it.
     */
    public GamePlatform canvas;
    /**
     * Set by onSizeChanged from the platform's screen size, even when that call returns before
     * laying anything out.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Lifts the bottom row of buttons above the screen's bottom edge; set to 0 in onCreate and
     * read only by onSizeChanged.
     */
    public int bottomPadding = 0;
    /**
     * Full-width strip below the node pentagon where drawBoard shows the preview badge of each
     * highlighted node.
     */
    public Rect badgeArea;
    /**
     * These five arrays are indexed by colorIndex, 0 to 7; applyColor copies one entry of each
     * into the current sprites.
     */
    public Sprite[] buttonImages = new Sprite[8];
    public Sprite[] buttonActiveImages = new Sprite[8];
    public Sprite[] buttonBottomImages = new Sprite[8];
    public Sprite[] buttonBottomActiveImages = new Sprite[8];
    public Sprite[] pointImages = new Sprite[8];
    /**
     * Index 0 is the centre node and 1 to 5 the pentagon around it; index i also picks
     * modeIcons[i], modeBadges[i] and the board passed on as selectedLevel.
     */
    public Rect[] nodeRects = new Rect[6];
    /**
     * Set both by a touch and by the highlight animation; drawBoard draws a selected node as
     * active and shows its badge.
     */
    public boolean[] nodeSelected = new boolean[6];
    public Sprite[] modeIcons = new Sprite[6];
    public Sprite[] modeBadges = new Sprite[6];
    public Rect modeButton1;
    public Rect modeButton2;
    public Rect modeButton3;
    public Rect bottomLeftButton;
    public Rect bottomRightButton;
    public Rect exitButton;
    public Rect shareButton;
    public Rect moreGamesButton;
    /**
     * Node index 0 to 5 chosen on the main menu, handed to the renderer as the board in startGame.
     */
    public int selectedLevel;
    public Rect aboutButton;
    public Rect aboutIconArea;
    /**
     * Width of the board connectors; onSizeChanged sets it to baseSize / 4 rounded up to even.
     */
    public int lineWidth = 10;
    /**
     * Each Pressed flag means the first finger is over that button: it is set while touching,
     * drawn as the active button, then acted on and cleared on the first frame without a touch.
     */
    public boolean mode1Pressed = false;
    public boolean mode2Pressed = false;
    public boolean mode3Pressed = false;
    public boolean backPressed = false;
    public boolean exitPressed = false;
    /**
     * Step of the menu highlight animation: 1 to 6 light one node each, 0 lights none, and -1
     * marks that a touch happened, so the animation waits for the next idle frame.
     */
    public int sequenceStep = 0;
    /**
     * Milliseconds of frame time accumulated toward the next sequenceStep; the step advances once
     * this passes 1000.
     */
    public int stepTimer = 0;
    public int colorIndex = 0;
    /**
     * Color last pushed to the renderer; when it differs from colorIndex, onDraw calls applyColor
     * instead of drawing.
     */
    public int appliedColorIndex = 0;
    public Sprite buttonImage;
    public Sprite buttonActiveImage;
    public Sprite buttonBottomImage;
    public Sprite buttonBottomActiveImage;
    public Sprite settingsImage;
    public Sprite easyImage;
    public Sprite normalImage;
    public Sprite hardImage;
    public Sprite soundOffImage;
    public Sprite soundOnImage;
    public Sprite mevsDroidImage;
    public Sprite droidVsMeImage;
    public Sprite mevsOtherImage;
    public Sprite exitImage;
    public Sprite backImage;
    public Sprite shareImage;
    public Sprite unlockImage;
    public Sprite aboutImage;
    public boolean soundPressed = false;
    public Rect soundButton;
    /**
     * True when sound is muted; loaded from and saved to the sound preference, where 1 means on.
     */
    public boolean soundOff;
    public boolean colorPressed = false;
    public Rect colorButton;
    public boolean aiPressed = false;
    public Rect aiButton;
    public boolean unlockPressed = false;
    public Rect unlockButton;
    public boolean moreGamesPressed = false;
    public boolean aboutPressed = false;
    public boolean sharePressed = false;
    /**
     * 0, 1 or 2, chosen on the settings screen and drawn as the easy, normal and hard images.
     */
    public int aiLevel;
    public Sprite moreGamesImage;
    public Sprite backgroundImage;
    public Sprite colorImage;
    public Sprite currentBackground;
    public boolean backgroundPressed = false;
    public Rect backgroundButton;
    /**
     * When false and the background is at least as large as the canvas, onDraw draws it centred at
     * its own size instead of scaling it.
     */
    public boolean fitBackground;
    /**
     * Which bg image is shown, 0 to 6 after loadBackground wraps it.
     */
    public int backgroundIndex = 0;
    public int backgroundVariant = 0;
    /**
     * State seen on the previous frame; -1 makes the first frame count as a change, so the screen
     * and busy setup run once at start.
     */
    public int lastState = -1;

    /**
     * Called every screen update. The game instance is reponsible to render the current game on
     * this function.
     */
    @Override
    public void onDraw() {
        // A pending color is applied on a frame of its own, skipping input and drawing; onCreate
        // sets appliedColorIndex to -1, so the first frame always lands here.
        if (colorIndex != appliedColorIndex) {
            applyColor();
        } else {
            boolean firstTime;
            // Input runs before drawing, so this frame already shows any state change or pressed
            // flag it makes.
            updateInput();

            int bgWidth = currentBackground.getWidth();
            int bgHeight = currentBackground.getHeight();
            double xScale;
            double yScale;
            // Scales to cover the canvas by using the larger of the two axis scales for both, so
            // one side may run past the canvas. Example: canvas 1080x1920 and image 1000x1000 give
            // xScale 1.08 and yScale 1.92, so the image is drawn 1920x1920 from x 0 and runs 840
            // pixels past the right edge.
            if (fitBackground || bgWidth < canvas.getCanvasWidth() || bgHeight < canvas.getCanvasHeight()) {
                xScale = canvas.getCanvasWidth();
                xScale /= bgWidth;
                yScale = canvas.getCanvasHeight();
                yScale /= bgHeight;
                if (yScale > xScale) {
                    xScale = yScale;
                }
                // Drawn from the left edge and raised by the platform's top offset rather than
                // centred.
                canvas.drawImage(currentBackground,
                        0,
                        -GamePlatform.instance.getTopOffset(),
                        (int)(xScale * bgWidth),
                        (int)(xScale * bgHeight));
            } else {
                // Reached only when fitBackground is false and the image is at least the canvas
                // size both ways; it is drawn unscaled and centred, so its edges are cropped
                // evenly.
                canvas.drawImage(currentBackground,
                        canvas.getCanvasWidth() / 2 - bgWidth / 2,
                        canvas.getCanvasHeight() / 2 - bgHeight / 2,
                        bgWidth, bgHeight);
            }

            // firstTime is true for exactly one frame after currentState changes, so setScreen and
            // setBusy run once per transition rather than every frame.
            if (lastState != currentState) {
                lastState = currentState;
                firstTime = true;
            } else {
                firstTime = false;
            }

            // This is executed if drawing one of the menus
            switch(currentState) {
                // Covers STATE_MENU and every state without its own case, STATE_WIN included.
                default: {
                    if (firstTime) GamePlatform.instance.setScreen(1);
                    
                    // Draw the main menu buttons
                    drawBoard();                    

                    break;
                }
                case STATE_SETTINGS: {
                    if (firstTime) GamePlatform.instance.setScreen(12);

                    drawSettingsMenu();

                    break;
                }
                case STATE_MODES: {
                    if (firstTime) GamePlatform.instance.setScreen(10);

                    drawModeMenu();

                    break;
                }
                // No setScreen call here; while its game is active, the renderer draws the whole
                // frame.
                case STATE_PLAY: {
                    if (renderer.isGameActive()) {
                        renderer.draw();
                    } else {

                        // When the renderer reports the game is over, restores the menu connector
                        // width (startGame set the stroke to 6) and drops back to the main menu.
                        canvas.setStrokeWidth(lineWidth);
                        currentState = STATE_MENU;
                    }

                    break;
                }
            }
            // Tells the platform the app is busy on every screen except the main menu, the same
            // rule isBusy reports.
            if (firstTime) GamePlatform.instance.setBusy(currentState != STATE_MENU);
        }
    }

    /**
     * Is called everytime a system key is pressed or released. The key is passed to the renderer.
     *
     * @param keyValue The system key
     */
    @Override
    public void onSystemKey(int keyValue) {
        // renderer is null until onCreate builds it, so keys arriving earlier are dropped.
        if (renderer != null)
            renderer.onSystemKey(keyValue);
    }

    /**
     * Is called when the app is paused.
     */
    @Override
    public void onPause() {
        // Saves the renderer's game so onResume can restore it; skipped if onCreate has not yet
        // built the renderer.
        if (renderer != null)
            renderer.saveState();
    }

    /**
     * Goes back one screen when the action is 1. On the main menu the app is closed.
     *
     * @param position The event value
     * @param action The kind of action this call represents
     */
    @Override
    public void onTouch(int position, int action) {
        // Only action 1 counts as a back request; every other action is ignored. The main menu
        // closes the app, play asks the renderer to confirm instead of leaving, STATE_WIN returns
        // to settings and any other screen returns to the main menu.
        if (action == 1) {
            switch(currentState) {
                case STATE_MENU: {
                    GamePlatform.instance.exit();
                    break;
                }
                case STATE_SETTINGS: {
                    currentState = STATE_MENU;
                    break;
                }
                case STATE_MODES: {
                    currentState = STATE_MENU;
                    break;
                }
                case STATE_PLAY: {
                    renderer.showConfirm();
                    break;
                }
                case STATE_WIN: {
                    currentState = STATE_SETTINGS;
                    break;
                }
                default: {
                    currentState = STATE_MENU;
                    break;
                }
            }
        }
    }

    /**
     * Is called everytime the game must go back to the running state.
     */
    @Override
    public void onResume() {
        // A gameRunning preference of 1 starts a game with the computer on player 0, then has the
        // renderer restore its saved state, and goes straight to the play screen.
        if (canvas.loadPreference("gameRunning", 0) == 1) {
            // Shows the game
            startGame(true, false);
            renderer.restoreState();
            currentState = STATE_PLAY;
        }
        // With the timer reset and sequenceStep at -1, the next idle menu frame checks for a node
        // tap and then restarts the highlight animation from step 0.
        stepTimer = 0;
        sequenceStep = -1;
        Audio.setEnabled(!soundOff);
    }

    /**
     * Checks if the game is busy.
     *
     * @return Returns true if any screen other than the main menu is shown
     */
    @Override
    public boolean isBusy() {
        if (currentState != STATE_MENU)
            return true;
        else
            return false;
    }

    /**
     * Reads the current input states and does the game logic.
     */
    @Override
    public void updateInput() {
        int mainTouchX;
        int mainTouchY;

        // Game logic runs only on the play screen with an active game; the menu input below still
        // runs in every state, including play.
        if (currentState == STATE_PLAY && renderer.isGameActive()) {
            renderer.handleTouch();
            renderer.update();
        }

        // Continues executing the input code
        if (canvas.getTouchCount() > 0) {
            // Marks that a touch happened, which halts the highlight animation while the finger is
            // down and makes the next idle menu frame test the node flags.
            sequenceStep = -1;
            // Only the first touch point is read; any other finger is ignored.
            mainTouchX = canvas.getTouchX(0);
            mainTouchY = canvas.getTouchY(0);

            // Clearing these flags on every touching frame keeps only the button under the finger
            // now, so sliding off a button before lifting cancels it.
            backPressed = false;
            sharePressed = false;
            moreGamesPressed = false;
            exitPressed = false;
            for (int i = 0; i < 6; i++) {
                nodeSelected[i] = false;
            }

            // The bottom-left square means settings on the main menu and back elsewhere; the idle
            // branch decides which from the state.
            if (bottomLeftButton.contains(mainTouchX, mainTouchY)) {
                backPressed = true;
                return;
            } else if (bottomRightButton.contains(mainTouchX, mainTouchY) && currentState != STATE_MENU) {
                // Outside the main menu, touches on the bottom-right square set nothing. On the
                // main menu they fall through to the exitButton test, whose rect has the same
                // bounds.
                return;
            }

            switch(currentState) {
                // Main-menu handling, also used for STATE_WIN and any unlisted state; buttons are
                // tested before nodes and the first hit returns.
                default: {
                    if (shareButton.contains(mainTouchX, mainTouchY)) {
                        sharePressed = true;
                        return;
                    } else if (moreGamesButton.contains(mainTouchX, mainTouchY)) {
                        moreGamesPressed = true;
                        return;
                    } else if (exitButton.contains(mainTouchX, mainTouchY)) {
                        exitPressed = true;
                        return;
                    }
                    // If node rects overlap, the lowest index containing the touch is chosen.
                    for (int i = 0; i < 6; i++) {
                        if (nodeRects[i].contains(mainTouchX, mainTouchY)) {
                            nodeSelected[i] = true;
                            return;
                        }
                    }
                    break;
                }
                // In play the renderer already took the touch through handleTouch above, so
                // nothing is flagged here.
                case STATE_PLAY: {
                    break;
                }
                // Only this screen's flags are cleared here, then each test returns on the first
                // button hit.
                case STATE_SETTINGS: {
                    soundPressed = false;
                    aiPressed = false;
                    aboutPressed = false;
                    colorPressed = false;
                    backgroundPressed = false;
                    unlockPressed = false;
                    aboutPressed = false;
                    moreGamesPressed = false;

                    if (soundButton.contains(mainTouchX, mainTouchY)) {
                        soundPressed = true;
                        return;
                    } else if (aiButton.contains(mainTouchX, mainTouchY)) {
                        aiPressed = true;
                        return;
                    } else if (aboutButton.contains(mainTouchX, mainTouchY)) {
                        aboutPressed = true;
                        return;
                    } else if (colorButton.contains(mainTouchX, mainTouchY)) {
                        colorPressed = true;
                        return;
                    } else if (backgroundButton.contains(mainTouchX, mainTouchY)) {
                        backgroundPressed = true;
                        return;
                    } else if (unlockButton.contains(mainTouchX, mainTouchY)) {
                        unlockPressed = true;
                        return;
                    } else if (aboutButton.contains(mainTouchX, mainTouchY)) {
                        aboutPressed = true;
                        return;
                    }

                    break;
                }
                // Flags which of the three stacked mode buttons is under the finger.
                case STATE_MODES: {
                    mode1Pressed = false;
                    mode2Pressed = false;
                    mode3Pressed = false;

                    if (modeButton1.contains(mainTouchX, mainTouchY)) {
                        mode1Pressed = true;
                        return;
                    } else if (modeButton2.contains(mainTouchX, mainTouchY)) {
                        mode2Pressed = true;
                        return;
                    } else if (modeButton3.contains(mainTouchX, mainTouchY)) {
                        mode3Pressed = true;
                        return;
                    }

                    break;
                }
            }
        } else {
            // Runs on every frame with no finger down, not only on the frame of release. The flags
            // still hold what the last touching frame saw, so an action fires on the first idle
            // frame and acts on where the finger was last. Sliding off a button before lifting
            // cancels it, because each touching frame clears the flags first. This branch covers
            // STATE_MENU and any other state not listed.
            if (currentState != STATE_SETTINGS && currentState != STATE_PLAY && currentState != STATE_MODES) {
                // Order matters: a pressed button wins over a node tap. The node check runs only
                // while sequenceStep is -1, so nodes lit by the highlight animation never open the
                // modes menu.
                if (sharePressed) {
                    canvas.share();
                } else if (exitPressed) {
                    canvas.exit();
                } else if (moreGamesPressed) {
                    canvas.showMoreGames();
                } else if (backPressed) {
                    // On the main menu the bottom-left square opens settings.
                    currentState = STATE_SETTINGS;
                } else if (sequenceStep == -1) {
                    // The first flagged node becomes the board and opens the modes menu;
                    // sequenceStep is then set to 0 whether or not a node was found, restarting
                    // the animation.
                    for (int i = 0; i < 6; i++) {
                        if (nodeSelected[i]) {
                            selectedLevel = i;
                            currentState = STATE_MODES;
                            sequenceStep = i;
                            break;
                        }
                    }
                    sequenceStep = 0;
                }
            } else if (currentState == STATE_MODES) {
                // Each mode button starts a game with its own pair of computer-player flags:
                // button 1 gives (false, true), button 2 (true, false), button 3 (false, false).
                if (backPressed) {
                    currentState = STATE_MENU;
                } else if (mode1Pressed) {
                    startGame(false, true);
                    currentState = STATE_PLAY;
                } else if (mode2Pressed) {
                    startGame(true, false);
                    currentState = STATE_PLAY;
                } else if (mode3Pressed) {
                    startGame(false, false);
                    currentState = STATE_PLAY;
                }
            } else if (currentState == STATE_SETTINGS) {
                // Back does not skip the checks below; each settings flag is handled on its own in
                // this same frame.
                if (backPressed) {
                    currentState = STATE_MENU;
                }

                if (soundPressed) {
                    // The preference stores 1 for sound on and 0 for off, the inverse of soundOff.
                    soundOff = !soundOff;
                    if (!soundOff) {
                        canvas.savePreference("sound", 1);
                    } else {
                        canvas.savePreference("sound", 0);
                    }
                    Audio.setEnabled(!soundOff);
                }
                if (aiPressed) {
                    // Cycles 0, 1, 2, 0; the saved value is what onCreate reads back.
                    aiLevel++;
                    if (aiLevel >= 3)
                        aiLevel = 0;
                    canvas.savePreference("aiLevel", aiLevel);
                }
                if (aboutPressed) {
                    GamePlatform.instance.showAbout();
                }
                if (colorPressed) {
                    // Cycles 0 to 7; calling applyColor here also updates appliedColorIndex, so
                    // onDraw does not apply it a second time.
                    colorIndex++;
                    if (colorIndex > 7)
                        colorIndex = 0;
                    applyColor();
                }
                if (backgroundPressed) {
                    // loadBackground wraps the index past 6 back to 0 and skips images that load
                    // with no width.
                    backgroundIndex++;
                    loadBackground();
                }
                // Acts only when the platform offers unlocking and it has not been done;
                // drawSettingsMenu also hides the button when it is not offered.
                if (unlockPressed && GamePlatform.instance.isUnlockAvailable()) {
                    if (!GamePlatform.instance.isUnlocked()) {
                        GamePlatform.instance.unlock();
                    }
                }
            }

            // Every flag is cleared after acting, so each release fires at most once even though
            // this branch runs on every idle frame.
            mode1Pressed = false;
            mode2Pressed = false;
            mode3Pressed = false;
            backPressed = false;
            soundPressed = false;
            aiPressed = false;
            colorPressed = false;
            backgroundPressed = false;
            sharePressed = false;
            moreGamesPressed = false;
            exitPressed = false;
            unlockPressed = false;
            aboutPressed = false;
            for (int i = 0; i < 6; i++) {
                nodeSelected[i] = false;
            }
            // Highlights the nodes one after another, one step per second
            if (sequenceStep != -1) {
                // Advances one step after more than 1000 ms of frame time. Steps 1 to 6 light
                // nodes 0, 5, 1, 2, 3 and 4; steps 7 and 0 fall to default, which sets 0 and
                // lights nothing, so the cycle spans seven steps. The lit node is the only one
                // selected because the flags were just cleared.
                stepTimer += canvas.getFrameTime();
                if (stepTimer > 1000) {
                    sequenceStep++;
                    stepTimer = 0;
                }
                switch (sequenceStep) {
                    case 1: {
                        nodeSelected[0] = true;
                        break;
                    }
                    case 2: {
                        nodeSelected[5] = true;
                        break;
                    }
                    case 3: {
                        nodeSelected[1] = true;
                        break;
                    }
                    case 4: {
                        nodeSelected[2] = true;
                        break;
                    }
                    case 5: {
                        nodeSelected[3] = true;
                        break;
                    }
                    case 6: {
                        nodeSelected[4] = true;
                        break;
                    }
                    default: {
                        sequenceStep = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * This is initial setup after creating the Canvas and before the graphics are initialized.
     * Good to initialize in here variables which does not depend on the screen dimensions.
     */
    @Override
    public void onCreate() {
        // Must come first, since the renderer, images and preferences below all go through canvas.
        canvas = GamePlatform.instance;

        canvas.setImagePath("images");
        canvas.addImagePath("images1", 1);

        renderer = new GameScreen(this);
        
        lineWidth = 10;

        // Initialize basics
        bottomPadding = 0;
        mode1Pressed = false;
        mode2Pressed = false;
        mode3Pressed = false;
        backPressed = false;
        soundPressed = false;
        aiPressed = false;
        colorPressed = false;
        backgroundPressed = false;
        currentState = STATE_MENU;
        sequenceStep = 0;
        stepTimer = 0;
        colorIndex = 0;
        appliedColorIndex = 0;
        backgroundIndex = 0;
        backgroundVariant = 0;

        // Loads the preferences
        if (canvas.loadPreference("sound", 1) == 1) {
            // A missing sound preference reads as 1, so sound starts on.
            soundOff = false;
        } else {
            soundOff = true;
        }
        Audio.setEnabled(!soundOff);
        // Stored AI levels other than 0 or 2 fall back to 1.
        aiLevel = 1;
        int storedValue;
        storedValue = canvas.loadPreference("aiLevel", 1);
        if (storedValue == 0) {
            aiLevel = 0;
        } else if (storedValue == 2) {
            aiLevel = 2;
        }
        colorIndex = 0;
        // -1 can never equal a colorIndex, which forces onDraw to call applyColor on its first
        // frame.
        appliedColorIndex = -1;
        storedValue = canvas.loadPreference("color", 0);
        // Accepts stored colors 0 to 9 and otherwise keeps 0. applyColor's default case maps 8 and
        // 9 to 0. Example: a stored 9 applies the default colors, sets colorIndex to 0 while
        // appliedColorIndex stays 9, and the next frame applies and saves 0.
        for (int i = 0; i < 10; i++) {
            if (storedValue == i) {
                colorIndex = i;
                break;
            }
        }
        backgroundIndex = 0;
        storedValue = canvas.loadPreference("background", 0);
        // Accepts stored backgrounds 0 to 9; loadBackground then wraps 7 and above to 0.
        for (int i = 0; i < 10; i++) {
            if (storedValue == i) {
                backgroundIndex = i;
                break;
            }
        }

        // Initialize the renderer
        renderer.loadResources();
        // Uses the screenWidth and screenHeight last recorded by onSizeChanged, which stores them
        // even when it returns before the renderer exists.
        renderer.layout(screenWidth, screenHeight);

        // Loads the background
        loadBackground();

        // Loads the main menu buttons

        buttonImage = canvas.getImage("button");
        buttonActiveImage = canvas.getImage("button_active");
        buttonBottomImage = canvas.getImage("button_bottom");
        buttonBottomActiveImage = canvas.getImage("button_bottom_active");
        canvas.getImage("point");

        // Index 0 of each color array uses the plain image names; indices 1 to 7 use names built
        // with GamePlatform.indexSuffix.
        buttonImages[0] = canvas.getImage("button");
        buttonActiveImages[0] = canvas.getImage("button_active");
        buttonBottomImages[0] = canvas.getImage("button_bottom");
        buttonBottomActiveImages[0] = canvas.getImage("button_bottom_active");
        pointImages[0] = canvas.getImage("point");

        for (int i = 1; i < 8; i++) {
            String number = GamePlatform.indexSuffix(i);
            buttonImages[i] = canvas.getImage("button_" + number);
            buttonActiveImages[i] = canvas.getImage("button_active_" + number);
            buttonBottomImages[i] = canvas.getImage("button_bottom_" + number);
            buttonBottomActiveImages[i] = canvas.getImage("button_bottom_active_" + number);
            pointImages[i] = canvas.getImage("point_" + number);
        }

        canvas.getImage("button_off");

        // Loads the images at resources
        settingsImage = canvas.getImage("settings");
        easyImage = canvas.getImage("easy");
        normalImage = canvas.getImage("normal");
        hardImage = canvas.getImage("hard");
        soundOffImage = canvas.getImage("sound_off");
        soundOnImage = canvas.getImage("sound_on");
        mevsDroidImage = canvas.getImage("mevsdroid");
        droidVsMeImage = canvas.getImage("droidvsme");
        mevsOtherImage = canvas.getImage("mevsother");
        exitImage = canvas.getImage("exit");
        backImage = canvas.getImage("back");

        canvas.getImage("ok");
        canvas.getImage("cancel");
        canvas.getImage("win_white");
        canvas.getImage("win");
        canvas.getImage("win_black");
        canvas.getImage("disabled");
        canvas.getImage("vib_on");
        canvas.getImage("vib_off");

        // Index i of modeBadges and modeIcons belongs to node i in nodeRects.
        modeBadges[0] = canvas.getImage("random_prev");
        modeBadges[1] = canvas.getImage("grid_prev");
        modeBadges[2] = canvas.getImage("grid_large_prev");
        modeBadges[3] = canvas.getImage("diamond_prev");
        modeBadges[4] = canvas.getImage("house_prev");
        modeBadges[5] = canvas.getImage("grid_small_prev");

        shareImage = canvas.getImage("share");
        unlockImage = canvas.getImage("unlock");
        aboutImage = canvas.getImage("about");
        moreGamesImage = canvas.getImage("more_games");

        modeIcons[0] = canvas.getImage("random");
        modeIcons[1] = canvas.getImage("grid");
        modeIcons[2] = canvas.getImage("grid_large");
        modeIcons[3] = canvas.getImage("diamond");
        modeIcons[4] = canvas.getImage("house");
        modeIcons[5] = canvas.getImage("grid_small");

        canvas.getImage("next");
        backgroundImage = canvas.getImage("background");
        colorImage = canvas.getImage("color");
    }

    @Override
    public GameBase createNew() {
        return new App();
    }

    /**
     * Is called every time the canvas size changes.
     *
     * @param width The new canvas width, in pixels
     * @param height The new canvas height, in pixels
     */
    @Override
    public void onSizeChanged(int width, int height) {
        // Stored before the null check, so the sizes are kept even when layout must wait for
        // onCreate.
        screenWidth = GamePlatform.instance.getScreenWidth();
        screenHeight = GamePlatform.instance.getScreenHeight();

        // Update the placement of the controls according to the canvas dimensions
        if (renderer == null || canvas == null)
            return;

        // baseSize is one sixth of the width, at most 256, and sizes every square button. Example
        // for a 1080x1920 screen: baseSize 180, mode buttons 972 wide and 270 high.
        int baseSize = canvas.getScreenWidth() / 6;
        if (baseSize > 256)
            baseSize = 256;
        int buttonHeight = (int)(baseSize * 1.5);
        int buttonWidth = (int)(canvas.getScreenWidth() * 0.9);

        // Splits the height left after three mode buttons and the bottom row into four equal gaps.
        // Example: (1920 - 810 - 180) / 4 = 232, giving button tops at 232, 734 and 1236.
        int gap = (canvas.getScreenHeight() - buttonHeight * 3 - baseSize)/ 4;
        modeButton1 = new Rect(canvas.getScreenWidth() / 2 - buttonWidth / 2,
                gap,
                buttonWidth,
                buttonHeight);
        modeButton2 = new Rect(modeButton1.left,
                modeButton1.top + buttonHeight + gap,
                modeButton1.width,
                modeButton1.height);
        modeButton3 = new Rect(modeButton2.left,
                modeButton2.top + buttonHeight + gap,
                modeButton2.width,
                modeButton2.height);

        // The bottom row sits baseSize above the bottom edge, raised further by bottomPadding: top
        // 1740 in the example.
        bottomLeftButton = new Rect(0,
                canvas.getScreenHeight() - bottomPadding - baseSize,
                baseSize,
                baseSize);
        bottomRightButton = new Rect(canvas.getScreenWidth() - baseSize,
                canvas.getScreenHeight() - bottomPadding - baseSize,
                baseSize,
                baseSize);

        // Centred square for the about button on the settings screen; its icon is drawn in a copy
        // shrunk by baseSize / 5.
        aboutButton = new Rect((canvas.getScreenWidth() - baseSize) / 2,
                canvas.getScreenHeight() - bottomPadding - baseSize,
                baseSize,
                baseSize);
        aboutIconArea = new Rect(aboutButton);
        aboutIconArea.shrink(baseSize / 5);

        // Spreads four squares evenly across the width. Example: (1080 - 720) / 3 = 120, so
        // settings, share, more games and exit start at x 0, 300, 600 and 900.
        int spacing = (canvas.getScreenWidth() - baseSize * 4) / 3;

        exitButton = new Rect(canvas.getScreenWidth() - baseSize,
                bottomRightButton.top,
                baseSize,
                baseSize);
        shareButton = new Rect(spacing + baseSize,
                bottomRightButton.top,
                baseSize,
                baseSize);
        moreGamesButton = new Rect((spacing + baseSize) * 2,
                bottomRightButton.top,
                baseSize,
                baseSize);

        // Five settings rows, each a sixth of the height above the bottom row, with six equal
        // gaps. Example: rows 290 high, gap (1920 - 180 - 1450) / 6 = 48, tops at 48, 386, 724,
        // 1062 and 1400.
        int settingsHeight = (canvas.getScreenHeight() - baseSize) / 6;
        gap = (canvas.getScreenHeight() - baseSize - settingsHeight * 5) / 6;
        soundButton = new Rect(modeButton1.left,
                gap,
                modeButton1.width,
                settingsHeight);
        aiButton = new Rect(soundButton.left,
                soundButton.top + settingsHeight + gap,
                soundButton.width,
                settingsHeight);
        colorButton = new Rect(aiButton.left,
                aiButton.top + settingsHeight + gap,
                aiButton.width,
                settingsHeight);
        backgroundButton = new Rect(colorButton.left,
                colorButton.top + settingsHeight + gap,
                colorButton.width,
                settingsHeight);
        unlockButton = new Rect(backgroundButton.left,
                backgroundButton.top + settingsHeight + gap,
                backgroundButton.width,
                settingsHeight);

        // Node 0 is centred horizontally a quarter of the way down. The other five are copies of
        // its rect moved onto an ellipse in 72 degree steps, with a vertical radius 0.9 of the
        // horizontal and y subtracted because screen y grows downward. Example: radius 360 and
        // node 0 at (450, 480); angle 0 puts node 1 at (810, 480).
        int middlePointWidth = canvas.getScreenWidth() / 6;
        int circleRadius = screenWidth / 3;
        int posX = canvas.getScreenWidth() / 2 - middlePointWidth / 2;
        int posY = screenHeight / 4;
        nodeRects[0] = new Rect(posX,
                posY,
                middlePointWidth,
                middlePointWidth);
        for (int i = 0; i < 5; i++) {
            float angle = i * 72;
            int rectX = (int)(posX + GamePlatform.cos(GamePlatform.toRadians(angle)) * circleRadius);
            int rectY = (int)(posY - GamePlatform.sin(GamePlatform.toRadians(angle)) * (circleRadius * 0.9));
            nodeRects[i + 1] = new Rect(rectX,
                    rectY,
                    middlePointWidth,
                    middlePointWidth);
        }
        // The badge strip starts one radius below node 0's top and fills the rest of the screen: y
        // 840 and 1080 high in the example.
        badgeArea = new Rect(0, posY + circleRadius,
                canvas.getScreenWidth(),
                canvas.getScreenHeight() - posY - circleRadius);

        // Rounded up to even: 180 / 4 = 45 becomes 46.
        lineWidth = baseSize / 4;
        if (lineWidth % 2 != 0) {
            lineWidth++;
        }
        // Re-lays out the renderer for the new size once the menu rects are in place.
        renderer.layout(screenWidth, screenHeight);
    }

    /**
     * Shows the modes menu
     */
    public void drawModeMenu() {
        // Draws the modes buttons
        // Draw button background

        if (!mode1Pressed) {
            // Each button draws its plain or active background, then its label scaled into the
            // same rect on top.
            drawFitted(buttonImage, modeButton1);
        } else {
            drawFitted(buttonActiveImage, modeButton1);
        }
        drawFitted(mevsDroidImage, modeButton1);

        if (!mode2Pressed) {
            drawFitted(buttonImage, modeButton2);
        } else {
            drawFitted(buttonActiveImage, modeButton2);
        }
        drawFitted(droidVsMeImage, modeButton2);

        if (!mode3Pressed) {
            drawFitted(buttonImage, modeButton3);
        } else {
            drawFitted(buttonActiveImage, modeButton3);
        }
        drawFitted(mevsOtherImage, modeButton3);

        // Draws the bottom buttons
        if (!backPressed) {
            drawFitted(buttonBottomImage, bottomLeftButton);
        } else {
            drawFitted(buttonBottomActiveImage, bottomLeftButton);
        }
        // The bottom-left square shows back here and the settings icon on the main menu, matching
        // what the idle input branch does in each state.
        drawFitted(backImage, bottomLeftButton);
    }

    /**
     * Shows the main menu drawing the board nodes and each button
     */
    public void drawBoard() {
        // Five spokes from the centre node to each outer node, then the rim 1-2-3-4-5-1; drawn
        // first so the nodes cover the line ends.
        drawConnector(nodeRects[0], nodeRects[1]);
        drawConnector(nodeRects[0], nodeRects[2]);
        drawConnector(nodeRects[0], nodeRects[3]);
        drawConnector(nodeRects[0], nodeRects[4]);
        drawConnector(nodeRects[0], nodeRects[5]);
        drawConnector(nodeRects[1], nodeRects[2]);
        drawConnector(nodeRects[2], nodeRects[3]);
        drawConnector(nodeRects[3], nodeRects[4]);
        drawConnector(nodeRects[4], nodeRects[5]);
        drawConnector(nodeRects[5], nodeRects[1]);

        // Draw each node
        for (int i = 0; i < 6; i++) {
            // A selected node, from a touch or from the highlight animation, is drawn active and
            // shows its board preview in badgeArea.
            if (!nodeSelected[i]) {
                drawFitted(buttonBottomImage, nodeRects[i]);
            } else {
                drawFitted(buttonBottomActiveImage, nodeRects[i]);
                drawFitted(modeBadges[i], badgeArea);
            }
            drawFitted(modeIcons[i], nodeRects[i]);
        }

        if (!backPressed) {
            drawFitted(buttonBottomImage, bottomLeftButton);
        } else {
            drawFitted(buttonBottomActiveImage, bottomLeftButton);
        }
        drawFitted(settingsImage, bottomLeftButton);
        if (!sharePressed) {
            drawFitted(buttonBottomImage, shareButton);
        } else {
            drawFitted(buttonBottomActiveImage, shareButton);
        }
        drawFitted(shareImage, shareButton);
        if (!moreGamesPressed) {
            drawFitted(buttonBottomImage, moreGamesButton);
        } else {
            drawFitted(buttonBottomActiveImage, moreGamesButton);
        }
        drawFitted(moreGamesImage, moreGamesButton);
        if (!exitPressed) {
            drawFitted(buttonBottomImage, exitButton);
        } else {
            drawFitted(buttonBottomActiveImage, exitButton);
        }
        drawFitted(exitImage, exitButton);
    }

    /**
     * Shows the configurations menu drawing each button
     */
    public void drawSettingsMenu() {
        // Draw the settings menu buttons
        if (!soundPressed) {
            drawFitted(buttonImage, soundButton);
        } else {
            drawFitted(buttonActiveImage, soundButton);
        }
        // The icon shows the current sound state, not the action a tap would take.
        if (soundOff) {
            drawFitted(soundOffImage, soundButton);
        } else {
            drawFitted(soundOnImage, soundButton);
        }
        if (!aiPressed) {
            drawFitted(buttonImage, aiButton);
        } else {
            drawFitted(buttonActiveImage, aiButton);
        }
        // Any aiLevel other than 0 or 1 shows the hard image.
        if (aiLevel == 0) {
            drawFitted(easyImage, aiButton);
        } else if (aiLevel == 1) {
            drawFitted(normalImage, aiButton);
        } else {
            drawFitted(hardImage, aiButton);
        }
        if (!backPressed) {
            drawFitted(buttonBottomImage, bottomLeftButton);
        } else {
            drawFitted(buttonBottomActiveImage, bottomLeftButton);
        }
        drawFitted(backImage, bottomLeftButton);

        if (!colorPressed) {
            drawFitted(buttonImage, colorButton);
        } else {
            drawFitted(buttonActiveImage, colorButton);
        }
        drawFitted(colorImage, colorButton);

        if (!backgroundPressed) {
            drawFitted(buttonImage, backgroundButton);
        } else {
            drawFitted(buttonActiveImage, backgroundButton);
        }
        drawFitted(backgroundImage, backgroundButton);

        // The unlock row is hidden when the platform does not offer unlocking; the idle input
        // branch ignores its flag in that case too.
        if (GamePlatform.instance.isUnlockAvailable()) {
            if (!unlockPressed) {
                drawFitted(buttonImage, unlockButton);
            } else {
                drawFitted(buttonActiveImage, unlockButton);
            }
            drawFitted(unlockImage, unlockButton);
        }

        if (!aboutPressed) {
            drawFitted(buttonBottomImage, aboutButton);
        } else {
            drawFitted(buttonBottomActiveImage, aboutButton);
        }
        // The about icon goes in the shrunk aboutIconArea while its background fills the full
        // button.
        drawFitted(aboutImage, aboutIconArea);
    }

    /**
     * Draws the image inside the width and height of the area
     *
     * @param image The image to draw
     * @param area The area to draw the image
     */
    public void drawFitted(Sprite image, Rect area) {
        float ratio;
        // Uses the smaller of the two axis ratios so the whole image fits with its aspect kept,
        // then centres it. Example: a 100x50 image in a 180x180 area scales by 1.8 to 180x90 and
        // is drawn 45 pixels below the area's top.
        ratio = (float) area.width / image.getWidth();
        float ratioY = (float) area.height / image.getHeight();
        if (ratioY < ratio) {
            ratio = ratioY;
        }

        int finalWidth = (int)(image.getWidth() * ratio);
        int finalHeight = (int)(image.getHeight() * ratio);

        canvas.drawImage(image, area.left + area.width / 2 - finalWidth / 2, area.top  + area.height / 2 - finalHeight / 2,
                finalWidth, finalHeight);
    }

    /**
     * Draws the line between two points
     *
     * @param start The line starting point
     * @param end The line ending point
     */
    public void drawConnector(Rect start, Rect end) {
        // Draws the centre-to-centre line twice: black at lineWidth, then light gray 2 pixels
        // narrower, leaving a 1 pixel dark outline on each side. The canvas color and stroke width
        // stay changed afterward.
        canvas.setColor(0, 0, 0);
        canvas.setStrokeWidth(lineWidth);
        canvas.drawLine(start.left + start.width / 2, start.top  + start.height / 2, end.left + end.width / 2, end.top  + end.height / 2);
        canvas.setColor(240, 240, 240);
        canvas.setStrokeWidth(lineWidth - 2);
        canvas.drawLine(start.left + start.width / 2, start.top  + start.height / 2, end.left + end.width / 2, end.top  + end.height / 2);
    }

    /**
     * Returns the mode button Rect for the given slot
     *
     * @param slot The slot to get the bound
     */
    public Rect getSlotRect(int slot) {
        // Slots 1 and 2 map to the second and third mode buttons; any other slot, including 0 and
        // out-of-range values, returns the first.
        switch (slot) {
            case 1:
                return modeButton2;
            case 2:
                return modeButton3;
        }
        return modeButton1;
    }

    /**
     * Starts the game on the selected board with the current AI level and sound setting
     *
     * @param isAi0 whether the computer plays player 0
     * @param isAi1 whether the computer plays player 1
     */
    public void startGame(boolean isAi0, boolean isAi1) {
        // Sets the stroke width used during play, which onDraw resets to lineWidth when the game
        // ends. The renderer also gets the selected board, the AI level, a fixed 0 and the mute
        // flag.
        canvas.setStrokeWidth(6);
        renderer.startGame(selectedLevel, isAi0, isAi1, aiLevel, 0, soundOff);
    }

    /**
     * Sets the platform's ad options and attaches a new AdListener.
     */
    @Override
    public void initAds() {
        GamePlatform.instance.setAdPosition(2);
        GamePlatform.instance.setAdType(0);
        GamePlatform.instance.setAdsEnabled(true);
        GamePlatform.instance.setAdProvider(0);
        GamePlatform.instance.setAdListener(new AdListener());
        GamePlatform.instance.setAdTesting(false);
        GamePlatform.instance.setAdUnitIds("ADMOB_AD_UNIT_ID_1",
                "ADMOB_AD_UNIT_ID_2");
    }

    public void loadBackground() {
        // Wraps the index past 6 to 0; if the loaded image has no width, moves to the next index
        // and tries again.
        if (backgroundIndex >= 7)
            backgroundIndex = 0;
        currentBackground = canvas.getImage("bg" + GamePlatform.indexSuffix(backgroundIndex));
        if (currentBackground.getWidth() <= 0) {
            backgroundIndex++;
            loadBackground();
            return;
        }
        // Only an image that loaded with a width is saved as the background preference.
        canvas.savePreference("background", backgroundIndex);
        fitBackground = true;
        backgroundVariant = 0;
        // Backgrounds 0 and 4 are drawn at their own size when they cover the canvas; every other
        // index is scaled to cover. backgroundVariant is 0 on every branch, so setOverlayAlpha
        // receives 0.
        switch (backgroundIndex) {
            case 0:
                fitBackground = false;
                break;
            case 2:
            case 7:
                break;
            case 4:
                fitBackground = false;
                break;
            default:
                backgroundVariant = 0;
                break;
        }
        renderer.setOverlayAlpha(backgroundVariant);
    }

    public void applyColor() {
        // Recorded before the switch, so when the default case resets colorIndex the two differ
        // and onDraw applies 0 on the next frame.
        appliedColorIndex = colorIndex;
        // Each index sets a pair of line colors in the renderer; 0, 7 and any out-of-range value
        // share one pair, as do 2 and 3, and 5 and 6.
        switch (colorIndex) {
            case 1:
                renderer.setLineColors(
                        LinePaint.argb(255, 204, 51, 255),
                        LinePaint.argb(255, 255, 153, 240));
                break;
            case 2:
                renderer.setLineColors(
                        LinePaint.argb(255, 204, 51, 255),
                        LinePaint.argb(255, 255, 0, 255));
                break;
            case 3:
                renderer.setLineColors(
                        LinePaint.argb(255, 204, 51, 255),
                        LinePaint.argb(255, 255, 0, 255));
                break;
            case 4:
                renderer.setLineColors(
                        LinePaint.argb(255, 204, 51, 0),
                        LinePaint.argb(255, 240, 175, 100));
                break;
            case 5:
                renderer.setLineColors(
                        LinePaint.argb(255, 102, 153, 51),
                        LinePaint.argb(255, 171, 212, 102));
                break;
            case 6:
                renderer.setLineColors(
                        LinePaint.argb(255, 102, 153, 51),
                        LinePaint.argb(255, 171, 212, 102));
                break;
            case 7:
                renderer.setLineColors(
                        LinePaint.argb(255, 75, 75, 255),
                        LinePaint.argb(255, 150, 225, 255));
                break;
            default:
                colorIndex = 0;
                // This is the default and the case 0
                renderer.setLineColors(
                        LinePaint.argb(255, 75, 75, 255),
                        LinePaint.argb(255, 150, 225, 255));
                break;
        }
        // Runs after the default case has reset colorIndex, so the 8-entry arrays are read only at
        // 0 to 7. The bottom button and point sprites are then passed to the renderer and the
        // final index is saved.
        buttonImage = buttonImages[colorIndex];
        buttonActiveImage = buttonActiveImages[colorIndex];
        buttonBottomImage = buttonBottomImages[colorIndex];
        buttonBottomActiveImage = buttonBottomActiveImages[colorIndex];
        Sprite pointImage = pointImages[colorIndex];
        renderer.setButtonImages(buttonBottomImage, buttonBottomActiveImage, pointImage);
        canvas.savePreference("color", colorIndex);
    }
}
