package com.facebook.ads;

/** Stand-in for the ad SDK's AdSettings (no served version has this method): keeps nothing. */
public class AdSettings {
  public static void setDataProcessingOptions(String[] options) {
  }
}
