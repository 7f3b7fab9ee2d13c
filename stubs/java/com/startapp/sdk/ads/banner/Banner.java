// Stand-in for the StartApp SDK (no registry serves it): only what the app calls.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import standin.AdDelivery;

/**
 * A plain view with a word, 50 dp high.
 */
public class Banner extends TextView {

    private BannerListener listener;

    public Banner(Activity activity) {
        super(activity);
        setText("StartApp ad");
        setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdDelivery.load(getContext(), () -> listener.onReceiveAd(this),
                () -> listener.onFailedToReceiveAd(this));
    }
}
