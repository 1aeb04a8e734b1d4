/*
 * Multiplies dp values by the display density read once at construction; for example, 16 dp at
 * density 2.0 gives 32 px.
 */
package util;

import android.content.Context;

/** Converts density-independent pixels to screen pixels. */
public class DimensionConverter {
    private final float density;

    public DimensionConverter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public float dpToPx(float dp) {
        return dp * density;
    }
}
