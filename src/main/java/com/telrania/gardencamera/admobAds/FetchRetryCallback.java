package com.telrania.gardencamera.admobAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// No-op listener for the load started when no ad was available to show
public final class FetchRetryCallback extends Lambda implements Function1 {
  public static final FetchRetryCallback INSTANCE = new FetchRetryCallback();
  
  public FetchRetryCallback() {
    super(1);
  }
  
  public final void onResult(boolean success) {}
  
  @Override
  public Object invoke(Object result) {
    onResult((Boolean) result);
    return Unit.INSTANCE;
  }
}
