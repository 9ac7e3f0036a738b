package unnamed;

import android.graphics.Bitmap;

/**
 * An image; one that could not be loaded has no bitmap and a width of 0.
 */
public class Sprite {
    public Bitmap bitmap;

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
