package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here): an interstitial of a network
 * with no ad to fill. The context may be null; showAd reports adNotDisplayed later, on the main
 * thread.
 */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void showAd(final AdDisplayListener adDisplayListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adDisplayListener.adNotDisplayed(StartAppAd.this);
            }
        });
    }
}
