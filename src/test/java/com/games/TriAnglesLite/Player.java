package com.games.TriAnglesLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.GamePlatform;
import unnamed.GameScreen;
import unnamed.Rect;

/**
 * Runs MainActivity as a person uses it: the manifest's permissions granted as an install does,
 * touches on the game view, the back key, and frames drawn between them.
 */
public class Player {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public GamePlatform view;
    public App app;
    public Bitmap screen;

    public Player(boolean grantPermissions) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        if (grantPermissions) {
            String[] requested = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(application).grantPermissions(requested);
        }
        start();
    }

    public Player() throws Exception {
        this(true);
    }

    /** Makes the activity anew, as after the app was closed, and draws its first frames. */
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.platform;
        app = (App) view.game;
        screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        frames(2);
    }

    /** Draws n frames, 20 ms apart. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.draw(new Canvas(screen));
        }
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void tap(Rect r) {
        tap(r.left + r.width / 2, r.top + r.height / 2);
    }

    /** Opens a board from the main menu (0 random to 5 small grid) in a mode button's mode. */
    public GameScreen play(int board, Rect mode) {
        tap(app.nodeRects[board]);
        tap(mode);
        return app.renderer;
    }

    /** Draws a line by tapping one point, then the other. */
    public void line(int from, int to) {
        tap(app.renderer.points.get(from).x, app.renderer.points.get(from).y);
        tap(app.renderer.points.get(to).x, app.renderer.points.get(to).y);
    }

    /** Draws a line by dragging from one point to the other. */
    public void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, app.renderer.points.get(from).x, app.renderer.points.get(from).y);
        touch(MotionEvent.ACTION_MOVE, app.renderer.points.get(to).x, app.renderer.points.get(to).y);
        touch(MotionEvent.ACTION_UP, app.renderer.points.get(to).x, app.renderer.points.get(to).y);
        frames(1);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1);
    }
}
