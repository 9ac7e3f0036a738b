package unnamed;

/**
 * A line between two board points, with the player who drew it and the points' indexes.
 */
public class BoardLine {
    public Vector start;
    public Vector end;
    public int player;
    public int startIndex;
    public int endIndex;

    public BoardLine(Vector start, Vector end, int player, int startIndex, int endIndex) {
        this.start = start;
        this.end = end;
        this.player = player;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public BoardLine(Vector start, Vector end) {
        this(start, end, 0, -1, -1);
    }

    public Vector getStart() {
        return start;
    }

    public Vector getEnd() {
        return end;
    }

    public int getPlayer() {
        return player;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * True only when the two lines cross properly: each line has the other's ends strictly on
     * opposite sides, so lines that share an end point or only touch do not intersect.
     */
    public boolean intersects(BoardLine other) {
        return side(other.start) * side(other.end) < 0 && other.side(start) * other.side(end) < 0;
    }

    /**
     * -1, 0 or 1 for the side of this line that p lies on.
     */
    public int side(Vector p) {
        return Long.signum((long) (end.x - start.x) * (p.y - start.y) - (long) (end.y - start.y) * (p.x - start.x));
    }
}
