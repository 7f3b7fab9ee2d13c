/*
 * Handles full-screen events of an AdMob interstitial. It counts clicks on the owning load
 * callback, switches AdMob off and restarts MainActivity when the click limit is reached, and
 * starts a new load when the ad is dismissed.
 */
package com.velnero.fakecall.sirenhead.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.velnero.fakecall.sirenhead.util.AppHelper;

class InterstitialFullScreenCallback extends FullScreenContentCallback {

    final AdMobInterstitialCallback callback;

    InterstitialFullScreenCallback(AdMobInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        callback.clickCount = callback.clickCount + 1;
        Log.d("ADMOB_ADS", "Numero de clicks en el interstitial: "+callback.clickCount);

        // With maxBannerClicks 2, the first click only logs, and the second sets the flag and
        // reopens MainActivity. The count belongs to this load, so a reloaded ad starts again from
        // 0.
        if (callback.clickCount >= callback.adapter.maxBannerClicks) {
            AppHelper.setNotAdmob(callback.adapter.activity, true);
            callback.adapter.openMainActivity();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.

        Log.d("MAINACTIVITY", "onAdDismissedFullScreenContent:" + callback.adapter.interstitialAd.toString());
        // Each reload creates a new AdMobInterstitialCallback and so a fresh click count.
        callback.adapter.loadInterstitial();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d("MAINACTIVITY", "Ad recorded an impression.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
    }
}
