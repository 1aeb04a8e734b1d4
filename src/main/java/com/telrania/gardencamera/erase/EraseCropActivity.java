/*
 * Loads the PNG named by the extra into a mutable ARGB_8888 copy and wraps it in a Canvas, so each
 * touch stroke paints directly into the bitmap with the clearing paint. Tapping done hands that
 * same bitmap to ImageSaver, and onImageSaved returns the written path as the result. onDestroy
 * releases the saver so a late save callback cannot reach the finished activity.
 */
package com.telrania.gardencamera.erase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.gardencamera.R;

import imaging.ImageSaver;
import util.DimensionConverter;

/**
 * Erases a sticker to transparent where the user strokes. Opened with the sticker's PNG path in
 * IMAGE_PATH; done saves the result and returns its path under the same extra, back cancels.
 */
public class EraseCropActivity extends AppCompatActivity implements ImageSaver.Listener, View.OnTouchListener {

    public static final String EXTRA_IMAGE_PATH = "android.intent.extra.IMAGE_PATH";

    /** Stroke width on screen. */
    private static final float STROKE_DP = 16;

    private ImageView imageView;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private float[] last;
    private ImageSaver saver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_paint);
        // The copy is mutable because a Canvas can only draw into a mutable bitmap.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_IMAGE_PATH))
                .copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint = createPaint();
        // Round caps make the zero-length segment of a tap show as a dot and smooth the joins
        // between segments.
        paint.setStrokeCap(Paint.Cap.ROUND);
        saver = new ImageSaver(this);
        imageView = findViewById(R.id.image_sticker);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.image_done).setOnClickListener(v -> saver.save(bitmap, this));
    }

    /** The stroke's paint: here it clears to transparent. */
    protected Paint createPaint() {
        Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR sets the covered pixels to transparent whatever the paint's colour, and the
        // ARGB_8888 copy keeps that alpha.
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return erase;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch points map into the bitmap through the inverse of the shown image's matrix.
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // On ACTION_DOWN the first segment is zero-length, so a new stroke never joins onto the
        // end of the previous one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            last = point;
        }
        // mapRadius turns the on-screen width into bitmap pixels: with the image shown at half
        // size, a 32-pixel width becomes 64 bitmap pixels.
        paint.setStrokeWidth(inverse.mapRadius(new DimensionConverter(this).dpToPx(STROKE_DP)));
        canvas.drawLine(last[0], last[1], point[0], point[1], paint);
        last = point;
        // Drawing into the bitmap does not redraw the view by itself.
        imageView.invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming here.
        return true;
    }

    @Override
    public void onImageSaved(String path) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, path));
        finish();
    }

    @Override
    protected void onDestroy() {
        saver.release();
        super.onDestroy();
    }
}
