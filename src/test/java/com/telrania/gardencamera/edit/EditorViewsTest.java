/*
 * Drives the editor's views with synthetic touches and draws them into bitmaps under native
 * graphics. TextSticker styling is measured by the alpha it paints. TextStickerView's corner icons
 * and gestures are checked through the ordered words that its listener adds to calls.
 * NewStickerView is checked for alpha, border, drag, turn and scale, and TouchImageView for its
 * cover fit, pan and zoom. Helpers lay a view out at an exact size, build one-pointer or
 * multi-pointer events, and sum pixel alpha as a measure of ink.
 */
package com.telrania.gardencamera.edit;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telrania.gardencamera.TextSticker.ResizeIconEvent;
import com.telrania.gardencamera.TextSticker.TextStickerView;
import com.telrania.gardencamera.edit.stickersview.NewStickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sticker.DeleteIconEvent;
import sticker.FlipHorizontallyEvent;
import sticker.FlipVerticallyEvent;
import sticker.Sticker;
import sticker.StickerIcon;
import sticker.StickerIconEvent;
import sticker.TextSticker;

/** The editor's sticker, text-sticker and photo views, driven by touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list holds only the running test's events.
     */
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void styleAlphaShadowAndSizeReachTheDrawnText() {
        TextSticker sticker = text("Garden");
        // Baseline render. Each style is switched on and back off, and the second render must
        // match this one pixel for pixel, proving the style undoes exactly.
        Bitmap plain = render(sticker);

        sticker.toggleBold();
        // Bold thickens the strokes, so more than 20% more alpha must be painted.
        assertTrue(ink(render(sticker)) > ink(plain) * 1.2);
        sticker.toggleBold();
        assertTrue(render(sticker).sameAs(plain));

        sticker.toggleItalic();
        // Italic slants the glyphs without necessarily adding ink, so only a difference from the
        // plain render is checked.
        assertFalse(render(sticker).sameAs(plain));
        sticker.toggleItalic();
        assertTrue(render(sticker).sameAs(plain));

        sticker.toggleUnderline();
        assertTrue(ink(render(sticker)) > ink(plain) * 1.1);
        sticker.toggleUnderline();
        assertTrue(render(sticker).sameAs(plain));

        sticker.setTextAlpha(102);
        // Alpha 102 out of 255 is 0.4, so the total painted alpha must scale to 0.4 of the plain
        // render, within 0.02.
        assertEquals(0.4, ink(render(sticker)) / (double) ink(plain), 0.02);
        sticker.setTextAlpha(255);
        sticker.setShadow(6);
        // A shadow of 6 must add more than half the plain ink again; setting it to 0 must restore
        // the plain pixels.
        assertTrue(ink(render(sticker)) > ink(plain) * 1.5);
        sticker.setShadow(0);
        assertTrue(render(sticker).sameAs(plain));

        sticker.setTextSize(80);
        // Ink grows with glyph area, so a size of 80 must paint more than three times the plain
        // ink.
        assertTrue(ink(render(sticker)) > ink(plain) * 3);
    }

    @Test
    public void cornerIconsFlipResizeAndDeleteTheCurrentSticker() {
        TextStickerView view = laidOutView();
        // Each icon's position indexes a corner pair of getMappedCorners: 0 at (c[0], c[1]), 1 at
        // (c[2], c[3]), 2 at (c[4], c[5]) and 3 at (c[6], c[7]). The taps below rely on that
        // match.
        view.setIcons(Arrays.asList(icon(1, new DeleteIconEvent()), icon(3, new ResizeIconEvent()),
                icon(0, new FlipHorizontallyEvent()), icon(2, new FlipVerticallyEvent())));
        TextSticker sticker = text("Garden");
        view.addSticker(sticker);

        float[] c = sticker.getMappedCorners();
        tap(view, c[0], c[1], 0);
        assertTrue(sticker.isFlippedHorizontally());
        // A down time 1000 later keeps this tap from counting as a double tap of the first; in the
        // other test, taps 200 apart do count.
        tap(view, c[4], c[5], 1000);
        assertTrue(sticker.isFlippedVertically());

        // the right-bottom corner dragged twice as far from the centre doubles the sticker
        float[] m = sticker.getMappedCenter();
        touch(view, ACTION_DOWN, c[6], c[7], 3000);
        // 2 * c - m mirrors the centre through the corner, placing the finger twice as far from
        // the centre as the corner was.
        touch(view, ACTION_MOVE, 2 * c[6] - m[0], 2 * c[7] - m[1], 3000);
        touch(view, ACTION_UP, 2 * c[6] - m[0], 2 * c[7] - m[1], 3000);
        float[] big = sticker.getMappedCorners();
        // The top edge must double in length, within 1 px, while the centre's y stays put, so the
        // sticker scales about its centre.
        assertEquals(2 * (c[2] - c[0]), big[2] - big[0], 1);
        assertEquals(m[1], sticker.getMappedCenter()[1], 1);

        // After the zoom, the delete icon at position 1 sits at the new corner (big[2], big[3]).
        tap(view, big[2], big[3], 4000);
        assertNull(view.getCurrentSticker());
        // With no sticker left, a down at the old centre is not consumed, so dispatch returns
        // false.
        assertFalse(touch(view, ACTION_DOWN, m[0], m[1], 5000));
        // Icon taps report no "down" or "clicked". The resize drag reports "updated" while moving
        // and "zoomed" at lift, and the delete icon reports "deleted".
        assertEquals(Arrays.asList("added", "flipped", "flipped", "updated", "zoomed", "deleted"), calls);
    }

    @Test
    public void touchesSelectDragAndDoubleTapTheStickerUnderTheFinger() {
        TextStickerView view = laidOutView();
        TextSticker first = text("One");
        TextSticker second = text("Two");
        view.addSticker(first);
        // Moves the first sticker 200 px up so that the two do not overlap; the second stays at
        // its starting place, the centre (300, 300) of this 600x600 view.
        first.getMatrix().postTranslate(0, -200);
        view.addSticker(second);
        float[] a = first.getMappedCenter();

        tap(view, a[0], a[1], 0);
        assertSame(first, view.getCurrentSticker());
        // The taps at 0 and 200 form a double tap, reported after the second "clicked"; the tap at
        // 1000 counts as a new single tap.
        tap(view, a[0], a[1], 200);
        tap(view, a[0], a[1], 1000);
        touch(view, ACTION_DOWN, 300, 300, 3000);
        touch(view, ACTION_MOVE, 350, 320, 3000);
        touch(view, ACTION_UP, 350, 320, 3000);
        assertSame(second, view.getCurrentSticker());
        // The drag by (50, 20) from (300, 300) must move the centre to (350, 320).
        assertEquals(350, second.getMappedCenter()[0], 0.5);
        assertEquals(320, second.getMappedCenter()[1], 0.5);
        // A drag reports "down" and then "dragged", with no "clicked".
        assertEquals(Arrays.asList("added", "added", "down", "clicked", "down", "clicked", "double",
                "down", "clicked", "down", "dragged"), calls);
    }

    private TextSticker text(String text) {
        TextSticker sticker = new TextSticker(context);
        sticker.setText(text);
        return sticker;
    }

    private TextStickerView laidOutView() {
        TextStickerView view = new TextStickerView(context, null);
        layOut(view, 600, 600);
        // Each callback adds one word to calls, so the tests compare the order of events.
        view.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            public void onStickerAdded(Sticker s) { calls.add("added"); }
            public void onStickerClicked(Sticker s) { calls.add("clicked"); }
            public void onStickerDeleted(Sticker s) { calls.add("deleted"); }
            public void onStickerDragFinished(Sticker s) { calls.add("dragged"); }
            public void onStickerTouchedDown(Sticker s) { calls.add("down"); }
            public void onStickerZoomFinished(Sticker s) { calls.add("zoomed"); }
            public void onStickerFlipped(Sticker s) { calls.add("flipped"); }
            public void onStickerDoubleTapped(Sticker s) { calls.add("double"); }
            public void onStickerUpdated() { calls.add("updated"); }
        });
        return view;
    }

    private static StickerIcon icon(int position, StickerIconEvent event) {
        StickerIcon icon = new StickerIcon(new ColorDrawable(Color.RED), position);
        icon.setIconEvent(event);
        return icon;
    }

    private static boolean touch(View view, int action, float x, float y, long downTime) {
        // Down time and event time are both set to downTime, which the view compares when it
        // detects double taps.
        return view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, action, x, y, 0));
    }

    private static void tap(View view, float x, float y, long downTime) {
        touch(view, ACTION_DOWN, x, y, downTime);
        touch(view, ACTION_UP, x, y, downTime);
    }

    private static Bitmap render(Sticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Every render uses the same bitmap size and offset, so renders can be compared pixel for
        // pixel.
        canvas.translate(250, 100);
        sticker.draw(canvas);
        return bitmap;
    }

    /** How much is drawn: the sum of every pixel's alpha. */
    private static long ink(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        long sum = 0;
        for (int pixel : pixels) {
            sum += Color.alpha(pixel);
        }
        return sum;
    }

    @Test
    public void stickerKeepsAlphaAndBorderDragsAndTurnsAndScales() {
        FrameLayout container = new FrameLayout(context);
        NewStickerView sticker = new NewStickerView(context);
        sticker.setBitmap(solid(100, 40));
        sticker.setListener(calls::add);
        container.addView(sticker);
        layOut(container, 400, 400);
        // Alpha 100 is set after layout. The centre pixel of the 400x400 container must then show
        // alpha 100, within 1, even though the bitmap is opaque red.
        sticker.setBitmapAlpha(100);
        Bitmap drawn = draw(container);
        assertEquals(100, Color.alpha(drawn.getPixel(200, 200)), 1);
        // The 100-wide bitmap centred at x 200 starts at x 150, so x 149 lies just outside it,
        // where the border is drawn white. Hiding the border leaves 0 there.
        assertEquals(Color.WHITE, drawn.getPixel(149, 200));
        sticker.setBorderVisibility(false);
        assertEquals(0, draw(container).getPixel(149, 200));

        // outside the 100x40 bitmap centred at (200, 200) the touch is not taken
        assertFalse(container.dispatchTouchEvent(event(ACTION_DOWN, 200, 240)));
        // The drag by (60, 30) must appear as the view's translation.
        container.dispatchTouchEvent(event(ACTION_DOWN, 200, 200));
        container.dispatchTouchEvent(event(ACTION_MOVE, 260, 230));
        container.dispatchTouchEvent(event(ACTION_UP, 260, 230));
        assertEquals(60, sticker.getTranslationX(), 0.01);
        assertEquals(30, sticker.getTranslationY(), 0.01);

        // the second finger turns from right of the first to below it, twice as far
        container.dispatchTouchEvent(event(ACTION_DOWN, 260, 230));
        // 1 << 8 puts pointer index 1 in the action's index bits; the second finger lands 40 px
        // right of the first.
        container.dispatchTouchEvent(event(ACTION_POINTER_DOWN | 1 << 8, 260, 230, 300, 230));
        // The offset turns from (40, 0) to (0, 40): a 90° turn at the same distance, so the scale
        // stays 1.
        container.dispatchTouchEvent(event(ACTION_MOVE, 260, 230, 260, 270));
        assertEquals(90, sticker.getRotation(), 0.01);
        // At (0, 80) the angle is still 90°, and the distance doubles from 40 to 80, so the scale
        // is 2.
        container.dispatchTouchEvent(event(ACTION_MOVE, 260, 230, 260, 310));
        assertEquals(90, sticker.getRotation(), 0.01);
        assertEquals(2, sticker.getScaleY(), 0.01);
        // Over all these touches the listener was called twice, each time with the sticker view
        // itself.
        assertEquals(List.of(sticker, sticker), calls);
    }

    @Test
    public void imageCoversTheViewThenPansAndZoomsAndReportsTouches() {
        TouchImageView image = new TouchImageView(context);
        image.setImageBitmap(solid(100, 50));
        image.setListener(() -> calls.add("image"));
        layOut(image, 200, 200);
        // 100x50 covers 200x200 scaled by 4 from x -100; the finger pans it 30 right, then zooms it 2x
        image.dispatchTouchEvent(event(ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(event(ACTION_MOVE, 130, 90));
        // The cover fit starts at x -100, and the 30 px pan moves it to -70.
        assertEquals(-70, values(image)[Matrix.MTRANS_X], 0.01);
        image.dispatchTouchEvent(event(ACTION_POINTER_DOWN | 1 << 8, 130, 90, 150, 90));
        image.dispatchTouchEvent(event(ACTION_MOVE, 130, 90, 170, 90));
        // The fingers move from 20 px apart to 40 px apart, which doubles the cover scale of 4 to
        // 8.
        assertEquals(8, values(image)[Matrix.MSCALE_X], 0.01);
        // The listener reported once for the whole gesture.
        assertEquals(List.of("image"), calls);
    }

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static float[] values(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** An event with one pointer per (x, y) pair. */
    private static MotionEvent event(int action, float... xy) {
        // Pointer ids equal their indexes; integer division drops an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0. Precision is 1, and meta state, buttons, device, edge
        // flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
