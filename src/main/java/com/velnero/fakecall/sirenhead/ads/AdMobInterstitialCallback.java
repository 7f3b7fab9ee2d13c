/*
 * Receives the result of one AdMob interstitial load and stores it on the owning
 * AdMobNetworkAdapter by writing that adapter's package-private fields directly.
 */
package com.velnero.fakecall.sirenhead.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdMobInterstitialCallback extends InterstitialAdLoadCallback {

    final AdMobNetworkAdapter adapter;
    /**
     * Clicks on the interstitial from this load, counted by InterstitialFullScreenCallback. Each
     * load creates a new callback, so the count starts at 0 each time.
     */
    int clickCount = 0;

    AdMobInterstitialCallback(AdMobNetworkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        adapter.interstitialAd = ad;
        adapter.interstitialLoaded = true;
        // The full-screen callback is given this object so it can reach both the click count and
        // the adapter.
        adapter.interstitialAd.setFullScreenContentCallback(
                new InterstitialFullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("ADS_ADMOB", "Error loading interstitial: "+loadAdError.getMessage());
        adapter.interstitialLoaded = false;
    }

}
