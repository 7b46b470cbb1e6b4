package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an ad's size in dp,
 * SMART_BANNER being full width and automatic height. No ad is ever shown, so none is kept.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
