package renderer;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders with GPUImage (OpenGL ES 2) and returns a new bitmap with the filter applied.
 */
public class DefaultFilterRenderer implements FilterRenderer {
    @Override
    public Bitmap render(Context context, Bitmap source, GPUImageFilter filter) {
        // A new GPUImage on each call, so successive renders never share a previously set filter.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(source);
    }
}
