package renderer;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Draws a GPU filter onto a bitmap.
 */
public interface FilterRenderer {
    /**
     * Returns the filtered picture; the context is needed to set up the GPU.
     */
    Bitmap render(Context context, Bitmap source, GPUImageFilter filter);
}
