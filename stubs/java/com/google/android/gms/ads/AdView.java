// Stand-in for Google Mobile Ads, whose SDK needs Google's ad servers and Play services, not
// here: only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import standin.AdDelivery;

/**
 * A plain view with a word, of the banner's height; a tap on it is a click on the ad.
 */
public class AdView extends TextView {

    private AdListener adListener = new AdListener() {
    };
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setText("AdMob ad");
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setOnClickListener(view -> adListener.onAdClicked());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, this does not throw without ad size or unit id.
     */
    public void loadAd(AdRequest adRequest) {
        AdDelivery.load(getContext(), () -> adListener.onAdLoaded(),
                () -> adListener.onAdFailedToLoad(new LoadAdError("No network")));
    }

    public void destroy() {
    }
}
