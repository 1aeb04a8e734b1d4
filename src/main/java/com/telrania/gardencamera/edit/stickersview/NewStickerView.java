/*
 * Moves the view itself through its translation, scale and rotation properties rather than through
 * a canvas matrix. Touch points are mapped into the parent's frame by inParent, because the view's
 * own frame shifts and turns with each change and would feed back into the gesture. The current
 * properties are saved at each gesture start, and every move sets absolute values from them.
 */
package com.telrania.gardencamera.edit.stickersview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.telrania.gardencamera.baseutils.Vector2D;

/**
 * One bitmap sticker, drawn centred in the view (shrunk to fit if larger). One finger drags it, two
 * fingers scale it by their spread and rotate it by the angle they turn; the view's own translation,
 * scale and rotation carry this. Touches outside the bitmap are left to the views below.
 */
public class NewStickerView extends View {

    /** Called with the sticker the user touched. */
    public interface OnSelectedListener {
        void onSelected(NewStickerView view);
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Vector between the two fingers, in parent coordinates, when the second finger landed.
     */
    private final Vector2D startSpan = new Vector2D();
    private Bitmap bitmap;
    private boolean borderVisible = true;
    private OnSelectedListener listener;
    private float downX;
    private float downY;
    private float downTranslationX;
    private float downTranslationY;
    /**
     * Only scaleX is saved, because both axes are always set together.
     */
    private float startScale;
    private float startRotation;

    public NewStickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    private RectF bitmapBounds() {
        // Shrinks but never enlarges; the min with 1 keeps small bitmaps at their own size. A
        // 400x200 bitmap in a 300x300 view gets 0.75 and is drawn 300x150, starting at y=75.
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(),
                getHeight() / (float) bitmap.getHeight()));
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        // Kept in a field so that onDraw's border uses the rectangle just computed.
        bounds.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Precondition: setBitmap must have been called, because bitmapBounds reads the bitmap's
        // size.
        canvas.drawBitmap(bitmap, null, bitmapBounds(), bitmapPaint);
        if (borderVisible) {
            canvas.drawRect(bounds, borderPaint);
        }
    }

    /** A pointer in the parent's coordinates, which stay put while this view moves. */
    private float[] inParent(MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // getMatrix holds the view's scale, rotation and translation. Mapping the point by it and
        // then adding left and top gives the point in the parent.
        getMatrix().mapPoints(point);
        point[0] += getLeft();
        point[1] += getTop();
        return point;
    }

    private Vector2D span(MotionEvent event) {
        float[] first = inParent(event, 0);
        float[] second = inParent(event, 1);
        Vector2D span = new Vector2D();
        span.set(second[0] - first[0], second[1] - first[1]);
        return span;
    }

    private void startDrag(MotionEvent event, int index) {
        float[] point = inParent(event, index);
        downX = point[0];
        downY = point[1];
        downTranslationX = getTranslationX();
        downTranslationY = getTranslationY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Event coordinates here are in the view's unscaled frame, matching bitmapBounds.
                // Returning false lets views below take the gesture.
                if (!bitmapBounds().contains(event.getX(), event.getY())) {
                    return false;
                }
                if (listener != null) {
                    listener.onSelected(this);
                }
                startDrag(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Saved only when the second finger lands, so later fingers do not reset the
                    // zoom base.
                    startSpan.set(span(event));
                    startScale = getScaleX();
                    startRotation = getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the sticker drags it on from where it is
                startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    Vector2D span = span(event);
                    Vector2D start = new Vector2D();
                    start.set(startSpan);
                    // Scale is relative to the start. A start scale of 1.2 with the spread grown
                    // from 200 to 300 gives 1.8.
                    float scale = startScale * span.length() / startSpan.length();
                    setScaleX(scale);
                    setScaleY(scale);
                    // Added to the rotation saved when the second finger landed, so turning the
                    // fingers back undoes it.
                    setRotation(startRotation + Vector2D.angleBetween(start, span));
                } else {
                    float[] point = inParent(event, 0);
                    // Translation follows the finger's travel in parent coordinates, which the
                    // view's own movement does not change.
                    setTranslationX(downTranslationX + point[0] - downX);
                    setTranslationY(downTranslationY + point[1] - downY);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
