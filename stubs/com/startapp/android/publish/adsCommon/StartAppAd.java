package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here): an interstitial of a network
 * with no ad to fill. showAd reports adNotDisplayed later, on the main thread of its context.
 */
public class StartAppAd extends Ad {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void showAd(final AdDisplayListener adDisplayListener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adDisplayListener.adNotDisplayed(StartAppAd.this);
            }
        });
    }
}
