/*
 * Gives ContextFilterBase the application context instead of the passed one, and builds a new
 * DefaultFilterRenderer on each createFilter call. Both branches of the enabled check create that
 * same renderer type.
 */
package app.filters;

import android.content.Context;

import provider.ContextFilterBase;
import renderer.DefaultFilterRenderer;
import renderer.FilterRenderer;

public final class FilterProvider extends ContextFilterBase {
    public final boolean enabled;

    private static Context applicationContextOf(Context context) {
        return context.getApplicationContext();
    }

    public FilterProvider(Context context, boolean enabled) {
        super(applicationContextOf(context));
        this.enabled = enabled;
    }

    @Override
    public FilterRenderer createFilter() {
        return enabled ? new DefaultFilterRenderer() : new DefaultFilterRenderer();
    }

}
