/*
 * Common base for the network adapters. It holds the activity and the banner and interstitial
 * configs, and declares the load, ready-check and show operations each network implements.
 */
package com.velnero.fakecall.sirenhead.ads;

import android.app.Activity;
import android.view.View;

import com.velnero.fakecall.sirenhead.datamodel.MyAds;

public abstract class AdNetworkAdapter {

    protected MyAds bannerConfig;
    protected MyAds interstitialConfig;
    protected Activity activity;

    public AdNetworkAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The AdMob and Appodeal adapters read placement ids from these configs in their load methods,
     * so set the configs before loading.
     */
    public void setBannerConfig(MyAds bannerConfig) {
        this.bannerConfig = bannerConfig;
    }

    public void setInterstitialConfig(MyAds interstitialConfig) {
        this.interstitialConfig = interstitialConfig;
    }

    public abstract boolean isBannerReady();

    public abstract boolean isInterstitialReady();

    public abstract void loadBanner();

    public abstract void loadInterstitial();

    public abstract View getBannerView();

    public abstract void showInterstitial();
}
