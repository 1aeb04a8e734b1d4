package com.telrania.gardencamera.admobAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// No-op listener for the ad shown when the app comes to the foreground
public final class StartShowCallback extends Lambda implements Function1 {
  public static final StartShowCallback INSTANCE = new StartShowCallback();
  
  public StartShowCallback() {
    super(1);
  }
  
  public final void onResult(boolean success) {}
  
  @Override
  public Object invoke(Object result) {
    onResult((Boolean) result);
    return Unit.INSTANCE;
  }
}
