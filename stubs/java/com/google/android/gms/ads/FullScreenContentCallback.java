// Stand-in for play-services-ads' FullScreenContentCallback (not served): only the members the app calls.
package com.google.android.gms.ads;

/** Told when a full-screen ad comes up and when it is closed. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
