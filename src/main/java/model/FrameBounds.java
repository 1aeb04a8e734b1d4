package model;

/**
 * The photo slot of a frame: its top-left corner and size in the frame's 612x850 (portrait) or
 * 850x612 (landscape) canvas.
 */
public class FrameBounds {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    /**
     * Fields are final, so a bounds never changes, and the getters return the same values.
     */
    public FrameBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
