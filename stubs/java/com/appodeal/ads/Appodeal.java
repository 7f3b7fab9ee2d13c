// Stand-in for the Appodeal SDK (no registry serves it): only what the app calls.
package com.appodeal.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.AdDelivery;

/**
 * Loads the initialized ad type and reports it through the registered callbacks; an interstitial
 * is used up by showing it.
 */
public final class Appodeal {

    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;

    private static final Set<Integer> loaded = new HashSet<>();
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        AdDelivery.load(activity, () -> {
            loaded.add(adTypes);
            if (adTypes == BANNER) {
                bannerCallbacks.onBannerLoaded(50, false);
            } else {
                interstitialCallbacks.onInterstitialLoaded(false);
            }
        }, () -> {
            if (adTypes == BANNER) {
                bannerCallbacks.onBannerFailedToLoad();
            } else {
                interstitialCallbacks.onInterstitialFailedToLoad();
            }
        });
    }

    public static boolean isLoaded(int adTypes) {
        return loaded.contains(adTypes);
    }

    public static BannerView getBannerView(Activity activity) {
        return new BannerView(activity);
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void show(Activity activity, int adTypes) {
        if (adTypes == INTERSTITIAL) {
            loaded.remove(INTERSTITIAL);
            AdDelivery.post(() -> {
                interstitialCallbacks.onInterstitialShown();
                interstitialCallbacks.onInterstitialClosed();
            });
        } else {
            AdDelivery.post(() -> bannerCallbacks.onBannerShown());
        }
    }

    /**
     * Forgets the loaded ads, as a new app process would; tests share one process.
     */
    public static void reset() {
        loaded.clear();
    }
}
