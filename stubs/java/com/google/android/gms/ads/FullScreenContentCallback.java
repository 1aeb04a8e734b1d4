// Stand-in for play-services-ads' FullScreenContentCallback (not served): only the members the app calls.
package com.google.android.gms.ads;

/** Told when a full-screen ad comes up, when it is closed and when it could not be shown. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
