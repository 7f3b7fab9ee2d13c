// Stand-in for Google Mobile Ads, whose SDK needs Google's ad servers and Play services, not
// here: only what the app calls.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

import standin.AdDelivery;

public class AppOpenAd extends FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * Ad unit, request and orientation go unread here, unlike the SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        AdDelivery.load(context, () -> callback.onAdLoaded(new AppOpenAd()),
                () -> callback.onAdFailedToLoad(new LoadAdError("No network")));
    }
}
