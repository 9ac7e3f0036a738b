/*
 * Connects a game to the Android view: the constructor publishes the view in the static instance
 * and builds the game. Each onDraw measures the time since the last frame, hands the frame's
 * canvas to the drawing helpers through game.onDraw and then asks for the next frame. Touches are
 * kept as a snapshot of up to ten pointers, which the game reads when it wants to. Keys, pause,
 * resume and posted events go straight on to the game. All drawing helpers share one Paint, so a
 * colour set by one call stays in effect for the calls after it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The view that runs a game: it draws a frame on every onDraw, keeps the touch state for the game
 * to read and gives it images, sounds, preferences, the store and the platform's services. The
 * ads and analytics are stand-ins that write to the log.
 */
public class GamePlatform extends View {
    /**
     * Set by each constructor, so UpgradeNotifier and other static callers reach the most recently
     * built view.
     */
    public static GamePlatform instance;
    /**
     * Replaced by each constructor; randomInt reads it, so it is null until a view has been built.
     */
    public static RandomGenerator random;
    public GameBase game;
    public PaymentManager paymentManager = new PaymentManager();
    /**
     * Holds the canvas of the frame being drawn; it is null before the first onDraw, so the
     * drawing helpers are only meant for use inside game.onDraw.
     */
    public Canvas canvas;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Folders searched in list order by getImage; the first folder that can open the file wins.
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Uptime in ms of the previous frame; 0 means no frame has been drawn yet.
     */
    public long lastFrame;
    public int frameTime;
    public int touchCount;
    /**
     * Ten slots: any pointers beyond the tenth are ignored by onTouchEvent.
     */
    public int[] touchX = new int[10];
    public int[] touchY = new int[10];
    /**
     * adsEnabled and busy are both checked by showBanner.
     */
    public boolean adsEnabled;
    public boolean busy;

    public GamePlatform(Context context, GameBase base) {
        super(context);
        // instance and random are set before the game is created, so the game's onCreate and
        // initAds can already use GamePlatform.instance and randomInt.
        instance = this;
        random = new RandomGenerator();
        paymentManager.init(this);
        game = base.createNew();
        game.onCreate();
        game.initAds();
    }

    public Activity getActivity() {
        // The cast only holds because the view is built with an Activity context, as MainActivity
        // does.
        return (Activity) getContext();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        game.onSizeChanged(width, height);
    }

    /**
     * One frame: the time since the last frame is measured in ms, the game draws on the canvas,
     * and the next frame is asked for.
     */
    @Override
    protected void onDraw(Canvas c) {
        long now = SystemClock.uptimeMillis();
        // The first frame gets 0; for example, frames at 1000 and 1016 ms give a frameTime of 16.
        frameTime = lastFrame == 0 ? 0 : (int) (now - lastFrame);
        lastFrame = now;
        // The canvas is stored before game.onDraw, because every drawing helper draws into this
        // field.
        canvas = c;
        game.onDraw();
        // Invalidating from inside onDraw schedules the next onDraw, which keeps frames coming for
        // as long as the view is shown.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up or cancel means no finger is left, so the count drops to 0 and getTouchX returns -1.
        // Any other action, including one finger of several lifting, keeps every pointer the event
        // still reports, up to ten; for example, three fingers down give a count of 3.
        touchCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : Math.min(event.getPointerCount(), touchX.length);
        for (int i = 0; i < touchCount; i++) {
            touchX[i] = (int) event.getX(i);
            touchY[i] = (int) event.getY(i);
        }
        // Returning true claims the gesture, so the view keeps getting its move and up events.
        return true;
    }

    public void onKey(int keyCode, int action) {
        // The back key reaches the game through onTouch, with the key code passed as the position.
        game.onTouch(keyCode, action);
    }

    public void pause() {
        game.onPause();
    }

    public void resume() {
        // Purchases are resumed before the game, so the game's onResume sees the current premium
        // state.
        paymentManager.resume();
        game.onResume();
    }

    public void destroy() {
        paymentManager.destroy();
    }

    public void postEvent(int value) {
        // Posted values reach the game through onSystemKey.
        game.onSystemKey(value);
    }

    public int getFrameTime() {
        return frameTime;
    }

    public int getTouchCount() {
        return touchCount;
    }

    /**
     * -1 when finger i is not down.
     */
    public int getTouchX(int i) {
        // Coordinates left over from an earlier gesture stay in the arrays, but they are hidden
        // once the count has dropped.
        return i < touchCount ? touchX[i] : -1;
    }

    public int getTouchY(int i) {
        return i < touchCount ? touchY[i] : -1;
    }

    public int getScreenWidth() {
        // The screen and canvas sizes both report the view's own size.
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public int getCanvasWidth() {
        return getWidth();
    }

    public int getCanvasHeight() {
        return getHeight();
    }

    /**
     * The space an ad banner takes above the game; the ad stand-in takes none.
     */
    public int getTopOffset() {
        return 0;
    }

    public int getOffsetY() {
        return getTopOffset();
    }

    public long getRandomSeed() {
        // nanoTime gives a different seed on every call.
        return System.nanoTime();
    }

    public static int randomInt() {
        return random.nextRandom();
    }

    public static String indexSuffix(int i) {
        // Plain decimal, so 3 gives "3".
        return String.valueOf(i);
    }

    public static String formatIndex(int i) {
        return indexSuffix(i);
    }

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    public static double cos(double radians) {
        return Math.cos(radians);
    }

    public static double sin(double radians) {
        return Math.sin(radians);
    }

    // Images: a name is looked up as name.png in each image folder of the assets, in order.

    public void setImagePath(String path) {
        // Replaces the whole search list with a single folder.
        imagePaths.clear();
        imagePaths.add(path);
    }

    public void addImagePath(String path, int index) {
        // An index past the end appends; for example, index 5 on a list of two inserts at 2.
        imagePaths.add(Math.min(index, imagePaths.size()), path);
    }

    public Sprite getImage(String name) {
        for (String path : imagePaths) {
            // try-with-resources closes each stream; when a folder cannot open the file, the
            // search moves on to the next folder.
            try (InputStream in = getContext().getAssets().open(path + "/" + name + ".png")) {
                return new Sprite(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                // not in this folder
            }
        }
        // When no folder holds the image, an empty sprite comes back with width 0, and drawImage
        // skips it.
        return new Sprite(null);
    }

    public Sprite loadImage(String name) {
        return getImage(name);
    }

    public Sprite getSprite(String name) {
        return getImage(name);
    }

    // Drawing

    public void drawImage(Sprite image, int x, int y, int width, int height) {
        if (image.bitmap != null) {
            // A null source rect scales the whole bitmap into the destination box.
            canvas.drawBitmap(image.bitmap, null, new RectF(x, y, x + width, y + height), null);
        }
    }

    public void drawImageScaled(Sprite image, int x, int y, int width, int height) {
        drawImage(image, x, y, width, height);
    }

    public void drawSprite(Sprite image, int x, int y, int width, int height) {
        drawImage(image, x, y, width, height);
    }

    public void drawImageAt(Sprite image, int x, int y) {
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImageInRect(Sprite image, Rect r) {
        // Rect keeps a width and height, while RectF needs right and bottom edges, which drawImage
        // works out.
        drawImage(image, r.left, r.top, r.width, r.height);
    }

    public void setColor(int red, int green, int blue) {
        // Fully opaque; the colour applies to every later line, rect and triangle until it is set
        // again.
        paint.setColor(Color.rgb(red, green, blue));
    }

    public void setStrokeColor(int red, int green, int blue) {
        setColor(red, green, blue);
    }

    public void setFillColor(int red, int green, int blue, int alpha) {
        paint.setColor(Color.argb(alpha, red, green, blue));
    }

    public void setStrokePaint(LinePaint linePaint) {
        paint.setColor(linePaint.color);
    }

    public void setStrokeWidth(int width) {
        // The width only affects drawLine; fills use the paint's default fill style.
        paint.setStrokeWidth(width);
    }

    public void resetStyle() {
        // Only the colour is reset; the stroke width stays as it was.
        paint.setColor(Color.WHITE);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void fillRect(float x, float y, int width, int height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        // A closed three-point path, filled with the shared paint.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        canvas.drawPath(path, paint);
    }

    // Sounds

    public int loadSound(String name) {
        return Audio.load(getContext(), name);
    }

    public void playSound(int soundId) {
        Audio.play(soundId);
    }

    // Preferences: the activity's own, which PaymentManager keeps premium in too.

    public int getInt(String key, int defaultValue) {
        // Activity preferences; a missing key gives back defaultValue.
        return getActivity().getPreferences(Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates the values in memory at once, so a following getInt already sees the new
        // value even before it is written to disk.
        getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public int loadPreference(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public void savePreference(String key, int value) {
        putInt(key, value);
    }

    // The app and the store

    public String getAppName() {
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name followed by a store link built from the package name;
        // MenuTest checks that the package name is in the text.
        intent.putExtra(Intent.EXTRA_TEXT, getAppName() + ": market://details?id=" + getContext().getPackageName());
        getContext().startActivity(Intent.createChooser(intent, getAppName()));
    }

    public void showMoreGames() {
        // Opens a store search for the package name.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + getContext().getPackageName())));
    }

    public void exit() {
        getActivity().finish();
    }

    public void showAbout() {
        String version = "";
        try {
            // When the lookup fails, version stays empty and the dialog reads "Version " with
            // nothing after it.
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log("GamePlatform", "no package info");
        }
        new AlertDialog.Builder(getContext()).setTitle(getAppName()).setMessage("Version " + version)
                .setPositiveButton("OK", null).show();
    }

    // The unlock purchase

    public boolean isUnlockAvailable() {
        // The unlock is offered only once the payment manager has product details.
        return paymentManager.hasSkuDetails();
    }

    public boolean isUnlocked() {
        return paymentManager.isPremium();
    }

    public void unlock() {
        paymentManager.upgrade();
    }

    public void onPremiumStateChanged() {
        // Premium turns ads off; otherwise ads are turned on and the banner is checked again.
        setAdsEnabled(!isUnlocked());
    }

    // Ads and analytics: stand-ins that write to the log

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // Each change of busy checks the banner again, so the banner can show once the game stops
        // being busy.
        showBanner();
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        showBanner();
    }

    /**
     * The ad stand-in: a banner shows only while ads are on, the user is not premium and the game
     * is not busy.
     */
    public void showBanner() {
        // All three conditions must hold, so premium or a busy game keeps the banner away even
        // while ads are on.
        if (adsEnabled && !isUnlocked() && !busy) {
            log("Ads", "banner shown");
        }
    }

    /**
     * Each ad setting only writes its value to the log under the tag Ads, which MenuTest reads
     * back.
     */
    public void setAdPosition(int position) {
        log("Ads", "position " + position);
    }

    public void setAdType(int type) {
        log("Ads", "type " + type);
    }

    public void setAdProvider(int provider) {
        log("Ads", "provider " + provider);
    }

    public void setAdListener(AdListener listener) {
        log("Ads", "listener " + listener);
    }

    public void setAdTesting(boolean testing) {
        log("Ads", "testing " + testing);
    }

    public void setAdUnitIds(String bannerId, String interstitialId) {
        log("Ads", "unit ids " + bannerId + ", " + interstitialId);
    }

    /**
     * The analytics calls only write to the log under the tag Analytics.
     */
    public void setScreen(int screen) {
        log("Analytics", "screen " + screen);
    }

    public void logScreen(String name) {
        log("Analytics", "screen " + name);
    }

    public void trackEvent(int category, int action) {
        log("Analytics", "event " + category + ", " + action);
    }

    public void onSceneChange(int scene) {
        log("Analytics", "scene " + scene);
    }
}
