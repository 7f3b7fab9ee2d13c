// Stand-in for Google Mobile Ads (no registry serves the SDK): only what the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
