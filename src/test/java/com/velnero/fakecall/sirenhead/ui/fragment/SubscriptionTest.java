package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import java.util.Arrays;
import java.util.Collections;

public class SubscriptionTest extends AppTest {

    private static void sell(SubscriptionOfferDetails... offers) {
        PlayStore.catalogue.add(new ProductDetails("premium_weekly", Arrays.asList(offers)));
    }

    private static SubscriptionOfferDetails offer(String price, String period) {
        return new SubscriptionOfferDetails("weekly", Collections.singletonList(new PricingPhase(price, period)));
    }

    private void openSubscription() {
        startToPrivacy();
        idleFor(1500);
        activity.findViewById(R.id.buttonAccept).performClick();
        idleFor(1500);
    }

    private String price() {
        return ((TextView) activity.findViewById(R.id.textViewPrice)).getText().toString();
    }

    @Test
    public void twoOffersGiveThePriceAfterTheFreeTrial() {
        // The expected text uses the second offer's price and period and the first offer's period:
        // "Free" for P3D, then "$1.99" for P1W, gives "$1.99/week after 3 days FREE trial".
        sell(offer("Free", "P3D"), offer("$1.99", "P1W"));
        openSubscription();
        assertTrue(shown() instanceof SubscriptionFragment);
        assertEquals("START FREE TRIAL",
                ((TextView) activity.findViewById(R.id.buttonStartFreeTrial)).getText().toString());
        assertEquals("$1.99/week after 3 days FREE trial", price());
    }

    @Test
    public void oneOfferGivesThePlainPrice() {
        // A single offer has no trial part, so $4.99 for P1M reads "$4.99/month".
        sell(offer("$4.99", "P1M"));
        openSubscription();
        assertEquals("$4.99/month", price());
    }

    @Test
    public void anEmptyProductListKeepsTheScreenUntilClosed() {
        // Nothing is sold here, so the product query answers an empty list. The price stays empty
        // and the screen stays until the close button is clicked.
        openSubscription();
        assertEquals("", price());
        assertTrue(shown() instanceof SubscriptionFragment);
        activity.findViewById(R.id.imageViewClose).performClick();
        idleFor(10);
        assertTrue(shown() instanceof ExitFragment);
    }

    @Test
    public void aCompletedPurchaseIsAcknowledgedAndEnablesTheSubscription() {
        sell(offer("$1.99", "P1W"));
        Purchase purchase = new Purchase("token-1", Purchase.PurchaseState.PURCHASED);
        PlayStore.nextPurchase = purchase;
        openSubscription();
        activity.findViewById(R.id.buttonStartFreeTrial).performClick();
        idleFor(10);
        assertTrue(purchase.isAcknowledged());
        assertTrue(activity.adsEnabled);
        assertTrue(shown() instanceof ExitFragment);
    }

    @Test
    public void aCancelledPurchaseOpensTheListWithoutIt() {
        // No nextPurchase is set, so the billing flow reports USER_CANCELED. The app still moves
        // on to ExitFragment but leaves adsEnabled false.
        sell(offer("$1.99", "P1W"));
        openSubscription();
        activity.findViewById(R.id.buttonStartFreeTrial).performClick();
        idleFor(10);
        assertFalse(activity.adsEnabled);
        assertTrue(shown() instanceof ExitFragment);
    }

    @Test
    public void anOwnedPurchaseAtConnectionOpensTheList() {
        // The purchase is owned before the screen opens, so the purchase query made after
        // connecting returns it.
        PlayStore.owned.add(new Purchase("token-2", Purchase.PurchaseState.PURCHASED));
        openSubscription();
        assertTrue(activity.adsEnabled);
        assertTrue(shown() instanceof ExitFragment);
    }

    @Test
    public void withSubscriptionsDisabledAPremiumCallShowsAnInterstitialAndTheList() throws IOException {
        serveConfiguration(json -> json.addProperty("isSubscriptionEnabled", false));
        openItem(1);
        activity.findViewById(R.id.imageViewCallIcon).performClick();
        idleFor(10);
        // The count covers every impression logged during the test, not only the interstitial's.
        assertEquals(2, ShadowLog.getLogsForTag("MAINACTIVITY").stream()
                .filter(log -> log.msg.equals("Ad recorded an impression.")).count());
        assertTrue(shown() instanceof ExitFragment);
    }
}
