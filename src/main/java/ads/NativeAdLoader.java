package ads;

import android.app.Activity;

import loader.FramesFetchTask;
import model.MoreAppsModel;

/**
 * Loads the more-apps list from the backend and hands it to the activity, which is the listener.
 * Without an answer from the backend nothing is delivered.
 */
public class NativeAdLoader {
    /** refCode of the backend record whose JSON lists the more apps. */
    public static final int MORE_APPS_REF_CODE = 1846;

    /** Receives the more-apps list on the main thread. */
    public interface Listener {
        void onMoreAppsLoaded(MoreAppsModel moreAppsModel);
    }

    /**
     * Must implement Listener; the cast happens only when the JSON arrives, so a wrong activity
     * fails then, not at construction.
     */
    private final Activity activity;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        // The task is not kept; creating it is the whole call.
        new FramesFetchTask(activity, MORE_APPS_REF_CODE,
                json -> ((Listener) activity).onMoreAppsLoaded(new MoreAppsModel(json)));
    }
}
