/*
 * Loads an image file as a bitmap fitted to a frame of targetWidth by targetHeight. decodeSampled
 * reads the file's bounds, decodes a downsampled copy and turns it upright from its EXIF
 * orientation. It then hands the bitmap to fitToFrame, which scales it and stores the centring
 * margins in offsetX and offsetY. The target fields must be set before loading, as loadSized does.
 */
package app.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;


public class BitmapLoader {

    /**
     * Both must be nonzero before decodeSampled, which divides by them.
     */
    public int targetWidth;
    public int targetHeight;

    public float offsetX;
    public float offsetY;

    public final Bitmap rotate(int angle, Bitmap image){
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle, image.getWidth() / 2, image.getHeight() / 2);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    /**
     * Flipped, normal or missing tags and unreadable files all give 0, which decodeSampled takes
     * as no rotation.
     */
    public final int readOrientation(String path){
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation =  exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }

            return orientation;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public final Bitmap decodeSampled(String path) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int width = options.outWidth;
        final int height = options.outHeight;

        // A 4000x3000 file and a 1000x800 frame give max(4, 3) = 4; values below 1 decode at full
        // size.
        options.inSampleSize = Math.max(width / targetWidth, height / targetHeight);

        // Decode again with the computed sample size
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file gives no bitmap.
        if(bitmap == null){
            return null;
        }

        // Rotating before fitting lets fitToFrame choose its branch from the upright width and
        // height.
        int orientation = readOrientation(path);

        if(orientation > 0){
            return fitToFrame(rotate(orientation, bitmap));
        }else{
            return fitToFrame(bitmap);
        }
    }

    public final Bitmap fitToFrame(Bitmap bitmap) {
        float ratio;

        // Landscape or square images scale by width, portrait ones by height: 750x1000 in an
        // 800x600 frame takes 600 / 1000 = 0.6 and becomes 450x600, with offsetX 175.
        if(bitmap.getWidth() >= bitmap.getHeight()){
            ratio = (float) targetWidth / bitmap.getWidth();
        }else{
            ratio = (float) targetHeight / bitmap.getHeight();
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * ratio), (int)(bitmap.getHeight() * ratio), false);

        offsetX = (targetWidth - bitmap.getWidth()) / 2f;
        offsetY = (targetHeight - bitmap.getHeight()) / 2f;

        // A side can still overflow: 1000x900 in a 1000x600 frame keeps ratio 1 and gets offsetY
        // -150. That side then shrinks by twice the overflow and the other side by the same
        // proportion.
        if(offsetX < 0 || offsetY < 0){
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if(offsetX < 0){
                ratio = w / offsetX;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(w - -offsetX * 2), (int)(h - -(h / ratio) * 2), false);
            }else{
                // Here ratio is 900 / -150 = -6, giving width 1000 - 2 * 166.7 = 666 and height
                // 900 - 300 = 600, and then offsetX 167.
                ratio = h / offsetY;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(w - -(w / ratio) * 2), (int)(h - -offsetY * 2), false);
            }
            // Centred again at its new size.
            offsetX = (targetWidth - bitmap.getWidth()) / 2f;
            offsetY = (targetHeight - bitmap.getHeight()) / 2f;
        }

        return bitmap;
    }

    public Bitmap load(String path){
        return decodeSampled(path);
    }

    /**
     * Sets the frame first because every later step reads it.
     */
    public Bitmap loadSized(String path, int width, int height){
        targetWidth = width;
        targetHeight = height;
        return load(path);
    }
}
