/*
 * Drives the Appodeal SDK for banners and interstitials. Each load method initializes the SDK for
 * one ad type with the config's placement id and registers callbacks, but only while that type is
 * not loaded. The callbacks keep the ready flags current and call the load methods again after
 * shows, clicks, expiry or failures; interstitial load failures are retried only a few times.
 * getBannerView and showInterstitial act only when the SDK reports the type loaded.
 */
package com.velnero.fakecall.sirenhead.ads;

import android.app.Activity;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;

public class AppodealAdapter extends AdNetworkAdapter {

    private boolean interstitialLoaded;
    private boolean bannerLoaded;
    /**
     * Static, so consecutive failures are counted across all instances; any successful
     * interstitial load resets it to 0.
     */
    private static int failedLoadCount = 0;

    private BannerView bannerView;



    public AppodealAdapter(Activity activity) {
        super(activity);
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

        // Skipped while a banner is loaded, so the reload calls from the callbacks below do
        // nothing until the SDK reports no banner.
        if (!Appodeal.isLoaded(Appodeal.BANNER)) {

            Appodeal.initialize(activity, bannerConfig.getPlacementId(), Appodeal.BANNER);
            bannerView = Appodeal.getBannerView(activity);
            Appodeal.setBannerCallbacks(new BannerCallbacks() {
                @Override
                public void onBannerLoaded(int height, boolean isPrecache) {
                    bannerLoaded = true;
                }

                @Override
                public void onBannerFailedToLoad() {
                    // No retry on a banner load failure, unlike a failed show, a click or expiry
                    // below.
                    bannerLoaded = false;

                }

                @Override
                public void onBannerShown() {}

                @Override
                public void onBannerShowFailed() {
                    loadBanner();
                }

                @Override
                public void onBannerClicked() {
                    loadBanner();
                }

                @Override
                public void onBannerExpired() {
                    loadBanner();
                }


            });

        }
    }

    @Override
    public void loadInterstitial() {

        if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {

            Appodeal.initialize(activity, interstitialConfig.getPlacementId(), Appodeal.INTERSTITIAL);
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {
                    interstitialLoaded = true;
                    failedLoadCount = 0;

                }

                @Override
                public void onInterstitialFailedToLoad() {
                    interstitialLoaded = false;
                    // The check runs after the increment: failures 1 to 3 each start another load
                    // and the fourth stops, so at most three retries follow the first attempt
                    // until a success resets the count.
                    failedLoadCount = failedLoadCount + 1;

                    if (failedLoadCount <= 3) {
                        loadInterstitial();
                    }

                }

                @Override
                public void onInterstitialShown() {
                    // A show, a failed show and expiry all request the next interstitial.
                    loadInterstitial();
                }

                @Override
                public void onInterstitialShowFailed() {
                    loadInterstitial();
                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {
                }

                @Override
                public void onInterstitialExpired() {
                    loadInterstitial();
                }
            });

        }
    }

    @Override
    public View getBannerView() {
        // Shows the banner view through the SDK before handing it to the caller; returns null
        // while no banner is loaded.
        if (Appodeal.isLoaded(Appodeal.BANNER)){
            Appodeal.show(activity, Appodeal.BANNER_VIEW);
            return bannerView;
        }
        return null;
    }

    @Override
    public void showInterstitial() {
        // Does nothing when no interstitial is loaded, and does not start a load.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
        }
    }
}
