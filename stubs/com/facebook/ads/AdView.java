package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a banner view
 * of a network with no ad to fill. Each load reports an error to the listener later, on the main
 * thread.
 */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError());
                }
            }
        });
    }

    /** Stops the ad: its listener hears nothing more. */
    public void destroy() {
        adListener = null;
    }
}
