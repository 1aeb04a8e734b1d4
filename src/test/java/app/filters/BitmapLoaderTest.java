/*
 * Tests BitmapLoader.loadSized on files written to a temporary folder. It checks that a JPEG is
 * turned upright by its EXIF orientation before being fitted into the target box. It checks that
 * an image the first fit leaves too tall is refitted and centred through the loader's offsets. It
 * checks that an unreadable file yields null. Native graphics mode makes Robolectric encode,
 * decode and draw real pixels.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadSizedRotatesByExifAndFitsTheTarget() throws Exception {
        // 400x200 landscape: left half red, right half blue; EXIF says "rotate 90 clockwise"
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.BLUE);
        // Clipping to the left 200 columns makes the second fill paint only the left half red,
        // over the blue that covers the whole bitmap.
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        File file = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the tag changes and the pixels stay landscape, so an upright result proves
        // loadSized read the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap loaded = new BitmapLoader().loadSized(file.getPath(), 100, 100);

        // upright it is 200x400 (portrait), fitted to the 100 high target
        assertEquals(50, loaded.getWidth());
        // The upright 200x400 image fitted into 100x100 is scaled by 100 / 400 = 0.25, which gives
        // 50x100.
        assertEquals(100, loaded.getHeight());
        // the red left half is now on top
        assertEquals(Color.RED, nearest(loaded.getPixel(25, 20)));
        // Row 80 of 100 lies in the lower half, which came from the blue right half of the source.
        assertEquals(Color.BLUE, nearest(loaded.getPixel(25, 80)));
    }

    @Test
    public void anImageTooTallAfterTheFirstFitIsRefittedAndCentredAndAnUnreadableFileGivesNoBitmap() throws Exception {
        // 200x190 into 200x100: the width fit leaves it 190 high, so it is refitted to 105x100
        File file = folder.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 190, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapLoader loader = new BitmapLoader();
        Bitmap loaded = loader.loadSized(file.getPath(), 200, 100);
        assertEquals(105, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
        // Centring the 105 wide image in 200 gives (200 - 105) / 2 = 47.5. The height fills the
        // box exactly, so offsetY is 0.
        assertEquals(47.5f, loader.offsetX, 0f);
        assertEquals(0f, loader.offsetY, 0f);

        // The new file is empty and cannot be decoded, so loadSized returns null instead of
        // throwing.
        assertNull(loader.loadSized(folder.newFile("broken.jpg").getPath(), 200, 100));
    }

    private static int nearest(int pixel) {
        // Reduces a pixel to pure red or pure blue by its stronger channel, so JPEG compression
        // noise does not break the equality checks.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
