package com.dcdhameliya.adsutils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the ads utility library's AdsManager (an ad service): shows no ad. */
public class AdsManager {
  public AdsManager(Context context, Activity activity) {
  }

  public void showBanner(ViewGroup container) {
  }

  public void showNativeAds(ViewGroup container) {
  }
}
