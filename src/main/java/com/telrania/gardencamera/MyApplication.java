package com.telrania.gardencamera;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.parse.Parse;
import com.telrania.gardencamera.admobAds.AppOpen;

/**
 * The app's Application: holds the shared Volley queue, connects Parse to the backend named in
 * the settings and registers the app-open ad for every foreground start.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    private RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance already works for code reached from the rest of this method.
        instance = this;
        // Parse keeps its setup for the whole process and ignores (with a warning) a second call.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // All fields are set before registering, since the callbacks can run from then on.
        AppOpen appOpen = new AppOpen();
        appOpen.application = this;
        appOpen.tag = "AppOpen";
        appOpen.adUnitId = getString(R.string.app_open_ad_unit_id);
        appOpen.autoShowEnabled = true;
        // AppOpen gets both per-activity callbacks and, on the next line, the process-wide start
        // and stop events.
        registerActivityLifecycleCallbacks(appOpen);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpen);
    }

    /** Adds a request to the one queue of the app, made on first use. */
    public <T> void addToRequestQueue(Request<T> request) {
        // Created on the first call and built on the application context, so it outlives every
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
}
