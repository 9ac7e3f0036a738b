package com.games.TriAnglesLite;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.GamePlatform;

/**
 * The start: shows the game view that runs App and passes the activity's life cycle and the back
 * key on to it.
 */
public class MainActivity extends Activity {
    public GamePlatform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform = new GamePlatform(this, new App());
        setContentView(platform);
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.resume();
    }

    @Override
    protected void onDestroy() {
        platform.destroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            platform.onKey(event.getKeyCode(), event.getAction());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
