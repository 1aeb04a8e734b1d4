package provider;

import android.content.Context;

import renderer.FilterRenderer;

/**
 * Base of the filter providers: keeps the context that rendering needs and gives the renderer.
 */
public abstract class ContextFilterBase {
    /**
     * Held for this object's whole life, so an activity passed here stays reachable while the
     * provider is.
     */
    public final Context context;

    protected ContextFilterBase(Context context) {
        this.context = context;
    }

    public abstract FilterRenderer createFilter();
}
