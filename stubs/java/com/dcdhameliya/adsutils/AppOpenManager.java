package com.dcdhameliya.adsutils;

import android.app.Application;

/** Stand-in for the ads utility library's AppOpenManager (an ad service): shows no app-open ad. */
public class AppOpenManager {
  public AppOpenManager(Application application) {
  }
}
