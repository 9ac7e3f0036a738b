package unnamed;

/**
 * A game that a GamePlatform runs: it is created with createNew, set up with onCreate and
 * initAds, and then drawn once a frame with onDraw.
 */
public abstract class GameBase {
    public abstract GameBase createNew();

    public abstract void onCreate();

    public abstract void initAds();

    public abstract void onSizeChanged(int width, int height);

    public abstract void onDraw();

    public abstract void updateInput();

    /**
     * The back key: position is the key code and action 1 is its release.
     */
    public abstract void onTouch(int position, int action);

    public abstract void onSystemKey(int keyValue);

    public abstract void onPause();

    public abstract void onResume();

    public abstract boolean isBusy();
}
