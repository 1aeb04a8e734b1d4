/*
 * Robolectric tests of the erase screen and of StickerPaintActivity, which the Class<? extends
 * EraseCropActivity> parameters accept as a subclass. open() writes a red 100x100 PNG and launches
 * the given screen with its path as IMAGE_PATH. strokeAndSave() drags a horizontal stroke through
 * the middle of the view, taps done and waits for the screen to finish. It then checks the result:
 * RESULT_OK, a new file path, the original width, and an untouched pixel away from the stroke. The
 * tests compare the stroked centre pixel: transparent after erasing, the primary colour after
 * painting. Back must cancel.
 */
package com.telrania.gardencamera.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telrania.gardencamera.R;
import com.telrania.gardencamera.edit.stickersview.StickerPaintActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseAndPaintTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every open() rewrites this same file, so each test starts from a fresh red sticker.
     */
    private final File sticker = new File(app.getFilesDir(), "sticker.png");

    /** Opens the screen on a red 100x100 sticker, as the editor does. */
    private EraseCropActivity open(Class<? extends EraseCropActivity> screen) throws IOException {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, screen).putExtra("android.intent.extra.IMAGE_PATH", sticker.getPath());
        EraseCropActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the posted layout and loading work, so the image view has its size before
        // touches are computed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event has the same down and event time, one pointer and no meta state, which is
        // enough for the view's stroke handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Strokes across the middle of the shown sticker, taps done and reads the returned file. */
    private Bitmap strokeAndSave(Class<? extends EraseCropActivity> screen) throws Exception {
        EraseCropActivity activity = open(screen);
        View image = activity.findViewById(R.id.image_sticker);
        // The stroke runs from 30 pixels left of the view's centre to 30 pixels right of it, so it
        // crosses the sticker's centre pixel (50, 50) that the tests check.
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, x - 30, y);
        touch(image, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(image, MotionEvent.ACTION_UP, x + 30, y);
        activity.findViewById(R.id.image_done).performClick();
        // Saving runs in the background. This loop sleeps 20 ms and drains the main looper until
        // the screen finishes or 5 seconds pass; it does not fail by itself, because the result
        // checks below do.
        for (long end = System.currentTimeMillis() + 5000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        String path = result.getResultIntent().getStringExtra("android.intent.extra.IMAGE_PATH");
        // The edited sticker goes to a new file; the input file is left as it was.
        assertNotEquals(sticker.getPath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(100, saved.getWidth());
        // Pixel (50, 10) is 40 rows above the row the stroke crosses, so it must keep its red.
        assertEquals(Color.RED, saved.getPixel(50, 10));
        return saved;
    }

    @Test
    public void eraseClearsUnderTheStrokeAndBackCancels() throws Exception {
        assertEquals(Color.TRANSPARENT, strokeAndSave(EraseCropActivity.class).getPixel(50, 50));

        EraseCropActivity activity = open(EraseCropActivity.class);
        // A second open rewrites the sticker and builds a fresh screen, so back is tested without
        // any stroke.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void paintColoursUnderTheStroke() throws Exception {
        // The painted pixel must equal colorPrimary, which is the colour the paint screen strokes
        // with.
        assertEquals(app.getColor(R.color.colorPrimary), strokeAndSave(StickerPaintActivity.class).getPixel(50, 50));
    }
}
