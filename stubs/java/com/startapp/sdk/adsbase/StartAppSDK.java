// Stand-in for the StartApp SDK (no registry serves it): only what the app calls.
package com.startapp.sdk.adsbase;

import android.app.Activity;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    /**
     * The stand-in serves every app id, so there is nothing to set up.
     */
    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
    }
}
