// Stand-in for play-services-ads' AdRequest (not served): only the members the app calls.
package com.google.android.gms.ads;

/** A request for an ad; built empty. */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
