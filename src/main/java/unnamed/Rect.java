/*
 * An integer rectangle kept as a corner plus a size; the left and top edges count as inside, the
 * right and bottom as outside.
 */
package unnamed;

public class Rect {
    public int left;
    public int top;
    public int width;
    public int height;

    public Rect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect r) {
        this(r.left, r.top, r.width, r.height);
    }

    public boolean contains(int x, int y) {
        // For example, left 10 and width 5 hold x from 10 to 14, but not 15.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    /**
     * Moves every side inwards by d.
     */
    public void shrink(int d) {
        // shrink(2) on a width of 10 leaves 6; a d over half the size gives a negative size, which
        // contains never matches.
        left += d;
        top += d;
        width -= d * 2;
        height -= d * 2;
    }
}
