package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a banner view.
 */
public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
