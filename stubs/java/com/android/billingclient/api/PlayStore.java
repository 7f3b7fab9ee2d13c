// Stand-in for Google Play Billing, whose client needs the Play Store's billing service, not
// here: only what the app calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The store behind the stand-in BillingClient. It answers unpaid: nothing on sale, nothing owned,
 * and a billing flow that the user cancels. Only a test's own call adds a product or a purchase.
 */
public final class PlayStore {

    public static final List<ProductDetails> catalogue = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    /**
     * What the user's next billing flow buys; while null the flow is cancelled.
     */
    public static Purchase nextPurchase;

    private PlayStore() {
    }

    public static void reset() {
        catalogue.clear();
        owned.clear();
        nextPurchase = null;
    }
}
