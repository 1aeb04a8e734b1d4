/*
 * Keeps stickers in drawing order, with the last one drawn on top, plus one current sticker that
 * gets a border and corner icons. Each gesture runs in three steps. onTouchDown picks an icon of
 * the current sticker, or else the topmost sticker hit, and saves its matrix and centre. Moves
 * then go to the icon's event or to drag. onTouchUp ends the gesture as an icon release, a drag
 * end, a click or a double tap. Dragging and zooming rebuild the sticker matrix from the saved
 * down matrix each time, so changes do not pile up across moves.
 */
package com.telrania.gardencamera.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;
import sticker.StickerIcon;

/**
 * Holds the text stickers. A touch selects the topmost sticker under the finger and drags it; a tap
 * is a click, two taps in the double-tap time a double tap. The current sticker gets a border and
 * the icons at its corners, which act when touched. Locked, it draws no handles and takes no touch.
 */
public class TextStickerView extends View {

    /** What the user did to a sticker. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerUpdated();
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    /**
     * Serves as both the icon touch radius and the drawn icon size: 14 dp, which is 42 pixels at
     * density 3.
     */
    private final float iconRadius;
    /**
     * Distance a finger must move before a drag starts, so a tap that wobbles slightly still
     * counts as a click.
     */
    private final int touchSlop;
    private List<StickerIcon> icons = new ArrayList<>();
    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    private StickerIcon currentIcon;
    /**
     * Sticker of the last single tap and that tap's time, used to pair it with the next tap.
     */
    private Sticker lastClicked;
    private long lastClickTime;
    private float downX;
    private float downY;
    /**
     * Sticker centre in view coordinates at touch down, used as the pivot for zoomAndRotate.
     */
    private float[] downCenter;
    private boolean dragging;
    /**
     * Set once a drag passes touchSlop. After that even small moves apply, and touch up reports a
     * drag end instead of a click.
     */
    private boolean moved;
    private boolean locked;
    private boolean constrained;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /** Adds the sticker centred in the view and makes it the current one. */
    public void addSticker(Sticker sticker) {
        // Centres using the view's current size: a 400x200 sticker in a 1080x1920 view is
        // translated to (340, 860). Before layout the view is 0 by 0, so the offsets come out
        // negative.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Removes the current sticker; none is current afterwards. */
    public void removeCurrentSticker() {
        Sticker removed = currentSticker;
        // With no current sticker, nothing is removed and the listener receives null.
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    /** Mirrors the current sticker about its centre, left to right or top to bottom. */
    public void flipCurrentSticker(boolean horizontally) {
        if (horizontally) {
            // Precondition: a sticker must be current, because it is dereferenced without a check.
            currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        } else {
            currentSticker.setFlippedVertically(!currentSticker.isFlippedVertically());
        }
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /**
     * Scales and rotates the current sticker about its centre so that the corner grabbed at touch
     * down follows the finger.
     */
    void zoomAndRotate(MotionEvent event) {
        float cx = downCenter[0];
        float cy = downCenter[1];
        // Ratio of the finger's distance from the pivot now to its distance at touch down. Grabbed
        // 100 px from the centre and now 150 px away, the ratio is 1.5.
        float scale = (float) (Math.hypot(event.getX() - cx, event.getY() - cy) / Math.hypot(downX - cx, downY - cy));
        // Difference of the two atan2 angles, in degrees. A finger moving from directly right of
        // the centre to directly below it gives +90, which is clockwise on screen because y grows
        // downward.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)
                - Math.atan2(downY - cy, downX - cx));
        Matrix matrix = currentSticker.getMatrix();
        // Restarts from the touch-down matrix, so each move applies the total change since touch
        // down rather than adding to the last move.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(angle, cx, cy);
        if (listener != null) {
            listener.onStickerUpdated();
        }
        invalidate();
    }

    void zoomFinished() {
        if (listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        // Corners are read as four x,y pairs. The lines join corners 0-1, 1-3, 3-2 and 2-0, so
        // corners 0 and 3 are opposite, as are 1 and 2.
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        for (StickerIcon icon : icons) {
            // An icon's position selects one of the four corner pairs, so it must be 0 to 3.
            icon.draw(canvas, c[2 * icon.getPosition()], c[2 * icon.getPosition() + 1], iconRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Locked, the view falls back to plain View handling and moves nothing.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when nothing is hit lets the touch go to views below. This view
                // then receives no further events of that gesture.
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (dragging) {
                    drag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    /** An icon of the current sticker wins over the stickers; a touch on neither is not taken. */
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        dragging = false;
        currentIcon = null;
        if (currentSticker != null) {
            float[] c = currentSticker.getMappedCorners();
            for (StickerIcon icon : icons) {
                int p = icon.getPosition();
                // The loop does not stop at the first hit, so where corner hit areas overlap, the
                // later icon in the list wins.
                if (Math.hypot(downX - c[2 * p], downY - c[2 * p + 1]) <= iconRadius) {
                    currentIcon = icon;
                }
            }
        }
        if (currentIcon == null) {
            Sticker touched = null;
            // Searches from the end of the list, so the topmost drawn sticker is tested first. The
            // loop stops at the first hit.
            for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
                if (stickers.get(i).contains(downX, downY)) {
                    touched = stickers.get(i);
                }
            }
            if (touched == null) {
                return false;
            }
            // the touched sticker comes to the front
            stickers.remove(touched);
            // Moving the sticker to the end draws it last, over the others, and makes it the first
            // one tested on later touches.
            stickers.add(touched);
            currentSticker = touched;
            dragging = true;
        }
        // Saved for both paths, because drag and zoomAndRotate restart from this matrix and centre
        // on every move.
        downMatrix.set(currentSticker.getMatrix());
        downCenter = currentSticker.getMappedCenter();
        if (currentIcon != null) {
            currentIcon.getIconEvent().onActionDown(this, event);
        } else if (listener != null) {
            listener.onStickerTouchedDown(currentSticker);
        }
        invalidate();
        return true;
    }

    private void drag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // The sticker stays put until the finger is touchSlop away from the down point. With an
        // 8-pixel slop, a 5-pixel wobble is still a tap.
        if (!moved && Math.hypot(dx, dy) < touchSlop) {
            return;
        }
        moved = true;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            float[] center = currentSticker.getMappedCenter();
            // Clamps the moved centre into the view. In a 1080-wide view, a centre at x=1200 is
            // shifted by -120.
            matrix.postTranslate(Math.max(0, Math.min(center[0], getWidth())) - center[0],
                    Math.max(0, Math.min(center[1], getHeight())) - center[1]);
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (currentIcon != null) {
            currentIcon.getIconEvent().onActionUp(this, event);
        } else if (dragging && moved) {
            if (listener != null) {
                listener.onStickerDragFinished(currentSticker);
            }
        } else if (dragging) {
            // a double tap is a second tap on the same sticker, pressed within the timeout of the first
            boolean doubleTap = currentSticker == lastClicked
                    && event.getDownTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
            // A double tap clears lastClicked, so a third quick tap cannot pair with the second.
            lastClicked = doubleTap ? null : currentSticker;
            // Stored as this up's event time, but compared later against the next gesture's down
            // time.
            lastClickTime = event.getEventTime();
            if (listener != null) {
                listener.onStickerClicked(currentSticker);
                if (doubleTap) {
                    listener.onStickerDoubleTapped(currentSticker);
                }
            }
        }
        // Reset on every up, so stray moves before the next down change nothing.
        currentIcon = null;
        dragging = false;
        invalidate();
    }
}
