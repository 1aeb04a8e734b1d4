/*
 * Checks that FilterFactory builds a filter for every FilterType. Blend types must give two-input
 * filters, and curve types must have loaded their curve file. The lookup and group types must get
 * their table and their members. It also checks that FilterProvider hands out the default renderer
 * and keeps the application context.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renderer.DefaultFilterRenderer;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyTypeGivesItsFilter() throws Exception {
        // Iterating values() puts any newly added type through the non-null check with no change
        // to the test.
        for (FilterFactory.FilterType type : FilterFactory.FilterType.values()) {
            Object filter = FilterFactory.createFilter(context, type);
            assertNotNull(type.name(), filter);
            if (type.name().startsWith("BLEND_")) {
                assertTrue(type.name(), filter instanceof GPUImageTwoInputFilter);
            }
            if (type.name().startsWith("ACV_") || type == FilterFactory.FilterType.AV_BERRY
                    || type == FilterFactory.FilterType.TONE_CURVE) {
                // the curve file was parsed: its two-point curves replaced the filter's three-point default
                Field red = GPUImageToneCurveFilter.class.getDeclaredField("redControlPoints");
                red.setAccessible(true);
                assertEquals(type.name(), 2, ((PointF[]) red.get(filter)).length);
            }
        }
        // the lookup filter gets its 512x512 table
        assertEquals(512, ((GPUImageLookupFilter) FilterFactory.createFilter(context, FilterFactory.FilterType.LOOKUP_AMATORKA)).getBitmap().getWidth());
        // The group type must hold exactly three filters.
        assertEquals(3, ((GPUImageFilterGroup) FilterFactory.createFilter(context, FilterFactory.FilterType.FILTER_GROUP)).getFilters().size());
    }

    @Test
    public void providerGivesTheDefaultRendererOnTheApplicationContext() {
        FilterProvider provider = new FilterProvider(context, true);
        assertTrue(provider.createFilter() instanceof DefaultFilterRenderer);
        // assertSame requires the provider to hold the very object returned by
        // getApplicationContext, not an equal one.
        assertSame(context.getApplicationContext(), provider.context);
    }
}
