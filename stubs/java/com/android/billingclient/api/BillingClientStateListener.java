// Stand-in for Google Play Billing, whose client needs the Play Store's billing service, not
// here: only what the app calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
