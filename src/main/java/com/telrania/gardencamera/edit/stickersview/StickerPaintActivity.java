package com.telrania.gardencamera.edit.stickersview;

import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.erase.EraseCropActivity;

/**
 * Paints strokes on a sticker where the user touches; opened and answered like the erase screen
 * (IMAGE_PATH in, the saved result's path out).
 */
public class StickerPaintActivity extends EraseCropActivity {

    @Override
    protected Paint createPaint() {
        // Only the paint differs from the erase screen; input, result and everything else come
        // from EraseCropActivity.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        return paint;
    }
}
