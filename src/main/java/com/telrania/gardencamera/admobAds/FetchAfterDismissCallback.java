/*
 * A shared stateless INSTANCE is passed by AppOpen as the listener; invoke unboxes the Boolean it
 * receives, does nothing with it and returns Unit.
 */
package com.telrania.gardencamera.admobAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// No-op listener for the reload started after an ad is dismissed
public final class FetchAfterDismissCallback extends Lambda implements Function1 {
  public static final FetchAfterDismissCallback INSTANCE = new FetchAfterDismissCallback();
  
  public FetchAfterDismissCallback() {
    super(1);
  }
  
  public final void onResult(boolean success) {}
  
  @Override
  public Object invoke(Object result) {
    onResult((Boolean) result);
    return Unit.INSTANCE;
  }
}
