package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here): a banner view that stays empty.
 */
public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
