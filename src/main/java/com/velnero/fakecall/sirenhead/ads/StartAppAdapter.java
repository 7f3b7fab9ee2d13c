/*
 * Wraps the StartApp SDK for banners and interstitials. The constructor initializes the SDK with
 * the given banner config's placement id, and the load methods create new ad objects whose
 * listeners set the ready flags. A failed banner load retries at once. Interstitials are reloaded
 * after they are hidden or clicked, or when showInterstitial finds none ready.
 */
package com.velnero.fakecall.sirenhead.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.velnero.fakecall.sirenhead.datamodel.MyAds;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAdapter extends AdNetworkAdapter {


    private StartAppAd interstitialAd;
    private Banner bannerView;
    private boolean interstitialLoaded;
    private boolean bannerLoaded;

    /**
     * The config passed here is used only to initialize the SDK and is not stored in bannerConfig;
     * setBannerConfig does that separately.
     */
    public StartAppAdapter(Activity activity, MyAds bannerConfig) {
        super(activity);
        StartAppSDK.init(activity, bannerConfig.getPlacementId(), false);
        StartAppAd.disableSplash();
    }


    @Override
    public boolean isBannerReady() {
        return bannerLoaded;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    @Override
    public void loadBanner() {

        // Each call builds a new Banner that replaces the previous view; a failure calls this
        // method again with no limit or delay.
        bannerView = new Banner(activity);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                bannerLoaded = true;
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                bannerLoaded = false;
                Log.e("STARTAPP", "Error loading banner STARTAPP ");
                loadBanner();

            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onImpression(View view) {

            }
        });
        bannerView.loadAd();

    }

    @Override
    public void loadInterstitial() {

        // Every call replaces the previous ad object, and interstitialLoaded keeps its old value
        // until the new load reports back.
        interstitialAd = new StartAppAd(activity);
        interstitialAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                interstitialLoaded = true;

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("STARTAPP", "Error loading insterstitial STARTAPP: "+ad.errorMessage);
                interstitialLoaded = false;
            }
        });
    }

    @Override
    public View getBannerView() {
        if (bannerLoaded){
            return bannerView;
        } else {
            return null;
        }
    }

    @Override
    public void showInterstitial() {

        // Needs a prior loadInterstitial call, since interstitialAd is only created there.
        if (interstitialAd.isReady()){
            interstitialAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    // Hiding or clicking the ad starts loading the next one.
                    loadInterstitial();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {
                    loadInterstitial();
                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            });
        } else {
            // Nothing is ready, so start a load that a later call can show.
            loadInterstitial();
        }

    }

}
