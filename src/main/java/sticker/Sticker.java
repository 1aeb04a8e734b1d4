package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker drawn by TextStickerView: its own content in a width x height box, placed on the view by
 * a matrix and optionally mirrored about its centre.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in the sticker's own box (0, 0, width, height). */
    protected abstract void drawContent(Canvas canvas);

    /**
     * Returns the live matrix rather than a copy; changing it moves the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
    }

    public void setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // Mirroring is about the box centre inside the placed box, so flipping keeps the sticker
        // where it is. For example, with width 200, content x 0 draws at x 200.
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    /** Corners on the view: left-top, right-top, left-bottom, right-bottom, as x, y pairs. */
    public float[] getMappedCorners() {
        // The order matches StickerIcon positions 0 to 3.
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** Whether the view point (x, y) falls inside the sticker's box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // A matrix scaled to zero has no inverse; such a sticker contains no point.
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
