// Stand-in for the StartApp SDK (no registry serves it): only what the app calls.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import standin.AdDelivery;

/**
 * An interstitial: ready once loaded, until it is shown; shown, it is displayed and then hidden.
 */
public class StartAppAd extends Ad {

    private final Context context;
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        AdDelivery.load(context, () -> {
            ready = true;
            listener.onReceiveAd(this);
        }, () -> {
            errorMessage = "No network";
            listener.onFailedToReceiveAd(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        ready = false;
        AdDelivery.post(() -> {
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
    }
}
