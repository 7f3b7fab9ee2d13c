// Stand-in for Google Play Billing (no registry serves it): only what the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list);
}
