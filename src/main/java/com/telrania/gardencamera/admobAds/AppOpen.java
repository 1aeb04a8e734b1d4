/*
 * Loads and shows one app-open ad with the Google Mobile Ads SDK. The activity lifecycle callbacks
 * keep currentActivity pointing at the most recently started or resumed activity. The lifecycle
 * observer calls showAd on ON_START when autoShowEnabled is set. loadAd stores the loaded ad in
 * appOpenAd, and showAd puts it on screen over currentActivity. The full-screen callback then
 * clears the ad and, with autoShowEnabled set, starts a new load. isAdAvailable gates both paths
 * on the ad being loaded, not currently showing and the user not being ad-free in AdPrefs.
 */
package com.telrania.gardencamera.admobAds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import prefs.AdPrefs;

public final class AppOpen implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver, LifecycleObserver {
  public String tag;
  
  public Application application;
  
  public String adUnitId;
  
  public boolean autoShowEnabled;
  
  public AppOpenAd appOpenAd;
  
  public FullScreenContentCallback fullScreenCallback;
  
  public Activity currentActivity;
  
  /**
   * Set only once the SDK reports the ad on screen, and reset on dismissal or show failure; while
   * true, isAdAvailable is false, so showAd will not show the same ad twice.
   */
  public boolean isShowingAd;
  
  /**
   * Returns at once, without calling listener, when a usable ad is already held. Otherwise it
   * issues a new request and reports true or false through listener when the SDK answers.
   */
  public final void loadAd(Function1<? super Boolean, Unit> listener) {
    Log.e(this.tag, "fetchAd " + isAdAvailable());
    if (isAdAvailable())
      return; 
    AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
      @Override
      public void onAdLoaded(AppOpenAd ad) {
        AppOpen.this.appOpenAd = ad;
        listener.invoke(Boolean.valueOf(true));
        Log.e(AppOpen.this.tag, "loaded");
      }
      
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clearing the reference on failure keeps isAdAvailable false, so the next showAd takes
        // its load branch instead.
        AppOpen.this.appOpenAd = null;
        listener.invoke(Boolean.valueOf(false));
        Log.e(AppOpen.this.tag, "error " + loadAdError);
      }
    };
    AdRequest adRequest = createAdRequest();
    AppOpenAd.load(this.application, this.adUnitId, adRequest, 1, appOpenAdLoadCallback);
  }
  
  public final AdRequest createAdRequest() {
    AdRequest adRequest = (new AdRequest.Builder()).build();
    return adRequest;
  }
  
  public final boolean isAdAvailable() {
    return (!this.isShowingAd && this.appOpenAd != null && !AdPrefs.instance.isAdFree());
  }
  
  /**
   * When the ad is shown, listener is not called right away; it gets true later from
   * onAdDismissedFullScreenContent. It gets false at once when no ad is available or there is no
   * current activity, and later if showing fails.
   */
  public final void showAd(Function1<? super Boolean, Unit> listener) {
    if (isAdAvailable()) {
      FullScreenContentCallback callback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          // The ad is single use, so the reference is dropped before the reload; otherwise
          // isAdAvailable would still be true and loadAd would return early.
          AppOpen.this.appOpenAd = null;
          AppOpen.this.isShowingAd = false;
          if (AppOpen.this.autoShowEnabled) {
            AppOpen.this.loadAd(FetchAfterDismissCallback.INSTANCE);
          }
          listener.invoke(Boolean.valueOf(true));
        }
        
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          // Dropped like a dismissed ad, but reported as not shown.
          AppOpen.this.appOpenAd = null;
          AppOpen.this.isShowingAd = false;
          if (AppOpen.this.autoShowEnabled) {
            AppOpen.this.loadAd(FetchAfterDismissCallback.INSTANCE);
          }
          listener.invoke(Boolean.valueOf(false));
        }
        
        @Override
        public void onAdShowedFullScreenContent() {
          AppOpen.this.isShowingAd = true;
        }
      };
      this.fullScreenCallback = callback;
      if (this.appOpenAd != null)
        this.appOpenAd.setFullScreenContentCallback(callback); 
      Activity activity = this.currentActivity;
      // Stays false unless the ad was actually shown
      boolean shown = false;
      if (activity != null) {
        if (this.appOpenAd != null) {
          this.appOpenAd.show(activity);
          shown = true;
        }
      }
      // With no current activity nothing is shown, so control falls through to the false report
      // below.
      if (shown)
        return; 
    } else if (this.autoShowEnabled) {
      // No ad to show: a load is started for the next attempt with its result ignored, and the
      // caller still gets false.
      loadAd(FetchRetryCallback.INSTANCE);
    } 
    listener.invoke(Boolean.valueOf(false));
  }
  
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }
  
  @Override
  public void onActivityStarted(Activity activity) {
    this.currentActivity = activity;
  }
  
  @Override
  public void onActivityResumed(Activity activity) {
    this.currentActivity = activity;
  }
  
  @Override
  public void onActivityPaused(Activity activity) {
  }
  
  @Override
  public void onActivityStopped(Activity activity) {
  }
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
  
  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared only when the destroyed activity is the tracked one, so destroying a background
    // activity keeps the foreground reference.
    if (this.currentActivity == activity)
      this.currentActivity = null; 
  }
  
  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    // Fires each time the observed lifecycle reaches ON_START, but only once some activity has
    // been started or resumed and has not since been destroyed.
    if (event == Lifecycle.Event.ON_START && this.currentActivity != null && this.autoShowEnabled)
      showAd(StartShowCallback.INSTANCE); 
  }
}
