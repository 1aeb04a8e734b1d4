// Stand-in for play-services-ads' AdError (not served): the type the show-failure callback names.
package com.google.android.gms.ads;

/** Why an ad failed to show. */
public final class AdError {
}
