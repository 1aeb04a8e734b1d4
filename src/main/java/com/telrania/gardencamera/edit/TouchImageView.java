/*
 * Drives an ImageView's image matrix by hand in MATRIX scale type. fitImage resets the matrix to a
 * centred cover whenever a drawable is set or the size changes, which discards any earlier pan or
 * zoom. Each gesture saves the matrix at its start in downMatrix, and every move rebuilds from it:
 * one finger translates, two fingers scale about their midpoint.
 */
package com.telrania.gardencamera.edit;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The photo in the frame slot: it first covers the whole view, centred; then one finger pans it
 * and two fingers zoom it about their midpoint. Every touch is reported to the listener.
 */
public class TouchImageView extends ImageView {

    /** Called when the user touches the image. */
    public interface OnTouchedListener {
        void onTouched();
    }

    private final Matrix downMatrix = new Matrix();
    private OnTouchedListener listener;
    private float downX;
    private float downY;
    /**
     * Finger spread when the second finger landed. Each move's scale is the current spread divided
     * by this.
     */
    private float startDistance;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect in MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setListener(OnTouchedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the image to cover the view, centred. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, so the fit waits for onSizeChanged.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // The larger ratio makes the image cover the view. A 2000x1000 image in a 500x500 view
        // gets 0.5, becomes 1000x500 and is shifted by -250 in x to centre it.
        float scale = Math.max(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    private void startPan(MotionEvent event, int index) {
        downMatrix.set(getImageMatrix());
        downX = event.getX(index);
        downY = event.getY(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouched();
                }
                startPan(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the zoom base. A third finger changes nothing that
                // was saved.
                if (event.getPointerCount() == 2) {
                    downMatrix.set(getImageMatrix());
                    startDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the pan restarts from the remaining finger and
                // the matrix as zoomed, so the image does not jump.
                startPan(event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(downMatrix);
                if (event.getPointerCount() > 1) {
                    // A spread of 300 against 200 at the start gives a scale of 1.5, applied to
                    // the saved matrix.
                    float scale = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
                            / startDistance;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                } else {
                    // getX() reads pointer 0, the finger that startPan saved.
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                }
                setImageMatrix(matrix);
                break;
            default:
                break;
        }
        return true;
    }
}
