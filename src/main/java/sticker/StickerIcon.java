package sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A handle drawn at one corner of the current sticker. Positions: 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Draws the icon as a square of the given radius centred on (x, y). */
    public void draw(Canvas canvas, float x, float y, float radius) {
        // The casts truncate toward zero. For example, radius 20 at (10.7, 5) gives bounds -9,
        // -15, 30, 25.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
