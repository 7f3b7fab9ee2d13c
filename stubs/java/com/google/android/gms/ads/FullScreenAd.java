// Stand-in for Google Mobile Ads, whose SDK needs Google's ad servers and Play services, not
// here: only what the app calls.
package com.google.android.gms.ads;

import android.app.Activity;

import standin.AdDelivery;

/**
 * What the app-open and interstitial ads share: shown, it makes its impression and is closed.
 */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    /**
     * Closed at once here; in the SDK, by the user.
     */
    public void show(Activity activity) {
        AdDelivery.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
