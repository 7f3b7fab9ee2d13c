// Stand-in for the StartApp SDK (no registry serves it): only what the app calls.
package com.startapp.sdk.adsbase;

public class Ad {

    public String errorMessage;
}
