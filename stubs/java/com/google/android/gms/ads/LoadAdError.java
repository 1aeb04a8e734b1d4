// Stand-in for play-services-ads' LoadAdError (not served): the type the load callback names.
package com.google.android.gms.ads;

/** Why an ad failed to load. */
public final class LoadAdError {
}
