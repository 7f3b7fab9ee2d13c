/*
 * Shows a subscription offer, connects a Play Billing client to it, and sends the user on to
 * ExitFragment. onCreateView sets mainActivity and appConfiguration first, because
 * startBillingConnection and every billing callback read them. Once billing setup succeeds, two
 * async requests start: one checks for owned subscriptions and one fills the price label from the
 * product's offer details. Pressing the start button looks up the configured subscription id and
 * launches the purchase flow, whose result comes back to onPurchasesUpdated. Nearly every path
 * ends in openMainMenu, and the shared flag mainActivity.adsEnabled, which the other screens read
 * as the subscribed state, is set true whenever a completed purchase is seen.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.datamodel.MyAppConfiguration;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PurchasesUpdatedListener lets each billing client built here hand purchase-flow
 * results to onPurchasesUpdated.
 */
public class SubscriptionFragment extends Fragment implements PurchasesUpdatedListener {
    /**
     * Built in startBillingConnection and built again in onStartTrialClicked when it is not ready;
     * both builds register this fragment as the purchase listener.
     */
    private BillingClient billingClient;
    private TextView priceTextView;
    private Button startTrialButton;
    private MyAppConfiguration appConfiguration;
    private MainActivity mainActivity;
    /**
     * Both preference helpers go through getContext(), so they only work while the fragment is
     * attached; detached, getContext() is null.
     */
    private SharedPreferences.Editor getPrefsEditor() {
        SharedPreferences prefs = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return prefs.edit();
    }
    private SharedPreferences getPrefs() {
        SharedPreferences prefs = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return prefs;
    }
    /**
     * Reads the cached "subscribe" flag, which is false when it was never written; it gives
     * adsEnabled a starting value before the async purchase query answers.
     */
    private boolean isSubscribed(){
        boolean subscribe = getPrefs().getBoolean("subscribe", false);
        return subscribe;
    }
    /**
     * Returns true at the first purchase in PURCHASED state, so pending purchases do not count; a
     * null or empty list gives false. For example, [PENDING, PURCHASED] returns true at the second
     * item.
     */
    private boolean hasCompletedPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sends one async acknowledgement for each purchased item that is not yet acknowledged, and
     * only logs the response code; the list must be non-null, since it is iterated without a
     * check.
     */
    private void acknowledgePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d("INAPP", "Acknowledge result: " + billingResult.getResponseCode());
                    }
                });
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // An OK result with a null list skips this branch and, unless a later code matches, ends
        // in the generic error branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // If an OK result holds only pending purchases, nothing is acknowledged and adsEnabled
            // keeps its earlier value, but the screen still closes.
            if (hasCompletedPurchase(list)) {
                acknowledgePurchases(list);
                mainActivity.adsEnabled = true;
            }
            openMainMenu();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            mainActivity.adsEnabled = true;
            openMainMenu();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("ERROR_BILLING", "Purchase canceled");
            openMainMenu();
        }
        else {
            Log.d("ERROR_BILLING", "Purchase error");
            openMainMenu();
        }
    }
    /**
     * Builds and connects the client; on successful setup it queries owned subscriptions and
     * requests the price text. Any exception during setup is printed and leaves the screen open as
     * it is.
     */
    private void startBillingConnection() {
        try {
            billingClient = BillingClient.newBuilder(mainActivity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A failed setup does nothing here; a later tap on the start button builds and
                    // connects a new client in onStartTrialClicked.
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // The owned-purchase query and showSubscriptionInfo both start here and
                        // may answer in either order.
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                  List list) {

                                        // An owned subscription skips the offer at once; with
                                        // none, the cached flag is cleared so later isSubscribed
                                        // calls read false.
                                        if(list != null && hasCompletedPurchase(list)) {
                                            mainActivity.adsEnabled = true;
                                            openMainMenu();
                                        } else {
                                            setSubscribed(false);
                                            mainActivity.adsEnabled = false;
                                        }
                                    }
                                }
                        );
                        showSubscriptionInfo(appConfiguration.getSubscriptionId());
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
            // onCreateView installs an equivalent click listener after this method returns, and
            // that one replaces this one.
            startTrialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStartTrialClicked();
                }
            });
            // Set synchronously from the cache; the async purchase query above can overwrite
            // adsEnabled later.
            if(isSubscribed()){
                mainActivity.adsEnabled = true;
            } else {
                mainActivity.adsEnabled = false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Checks that subscriptions are supported, looks up the configured id and launches the
     * purchase flow, whose result arrives in onPurchasesUpdated. Unsupported subscriptions, or an
     * empty OK lookup, close the screen; a non-OK lookup leaves it open.
     */
    private void querySubscriptionDetails() {
        // List of subscription product IDs you want to query
        List<String> productIds = new ArrayList<>();
        productIds.add(appConfiguration.getSubscriptionId());

        SkuDetailsParams.Builder queryProductDetailsParams = SkuDetailsParams.newBuilder();
        queryProductDetailsParams
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.SUBS);

        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // This path uses the SKU-based query to build the launch parameters, while
            // showSubscriptionInfo uses the product-details query for the label.
            billingClient.querySkuDetailsAsync(queryProductDetailsParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // Process the received SKU details (contains subscription details)
                        if(list != null && list.size() > 0){
                            for (SkuDetails details : list) {
                                if(details.getSku().equals(appConfiguration.getSubscriptionId())){
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(list.get(0))
                                            .build();
                                    billingClient.launchBillingFlow(mainActivity, flowParams);
                                }
                            }
                        } else {
                            openMainMenu();
                        }
                    }
                }
            });
        } else {
            openMainMenu();
        }
    }
    /**
     * commit writes the value synchronously, so a read right after it in this process already sees
     * the new value.
     */
    private void setSubscribed(boolean state){
        SharedPreferences.Editor spedit = getPrefsEditor();
        spedit.putBoolean("subscribe", state);
        spedit.commit();
    }
    /**
     * Builds the price label from the first product. With two or more offers, offer 1's first
     * phase gives the price and period and offer 0's first phase gives the trial length: offer 0
     * at "P3D" and offer 1 at "$4.99" per "P1W" give "$4.99/" + getDurationName("P1W") + " after "
     * + getDurationLabel("P3D") + " FREE trial". With one offer, its first phase gives price and
     * period.
     */
    private void showSubscriptionInfo (String productId){
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.SkuType.SUBS)
                                .build()
                )
        ).build();

        billingClient.queryProductDetailsAsync(
                params,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // process returned productDetailsList
                        try {
                            // Reading this first means an empty list, or an offer without phases,
                            // throws into the outer catch, and the label then keeps its layout
                            // text.
                            ProductDetails.PricingPhase finalPricing =  list.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                            // Collects every product, base plan, billing period and price,
                            // separated by "%%%", only for the log; the label does not use it.
                            StringBuffer sb = new StringBuffer();
                            for(ProductDetails details : list){
                                for(ProductDetails.SubscriptionOfferDetails offerDetails : details.getSubscriptionOfferDetails()){
                                    List<ProductDetails.PricingPhase> billingPhases = offerDetails.getPricingPhases().getPricingPhaseList();
                                    for(ProductDetails.PricingPhase phase : billingPhases){
                                        sb.append(details.getProductId() + " - " + offerDetails.getBasePlanId() + " -- " + phase.getBillingPeriod() + " ** " + phase.getFormattedPrice());
                                        sb.append("%%%");
                                    }
                                }
                            }
                            Log.d("SUBSCRIPTION", sb.toString());
                            String infoText = "";
                            // Any failure while building the text, such as a missing phase in the
                            // second offer, falls back to a fixed hint.
                            try {
                                if (list.get(0).getSubscriptionOfferDetails().size() > 1) {
                                    ProductDetails.SubscriptionOfferDetails tempPricing =  list.get(0).getSubscriptionOfferDetails().get(0);
                                    ProductDetails.SubscriptionOfferDetails trialPricing =  list.get(0).getSubscriptionOfferDetails().get(1);
                                    StringBuffer buff = new StringBuffer();
                                    buff.append(trialPricing.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                                    buff.append("/");
                                    buff.append(AppHelper.getDurationName(trialPricing.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()));
                                    buff.append(" after ");
                                    buff.append(AppHelper.getDurationLabel(tempPricing.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()));
                                    buff.append(" FREE trial");
                                    infoText = buff.toString();
                                } else {
                                    infoText = finalPricing.getFormattedPrice() + "/" + AppHelper.getDurationName(finalPricing.getBillingPeriod());
                                }
                            }catch (Exception e){
                                Log.e("SUBSCRIPTION", "Error creating text for info subscription: " + e.getMessage());
                                infoText = "Press the button to get more info about the subscription's conditions";
                            }
                            priceTextView.setText(infoText);
                            priceTextView.postInvalidate();
                        } catch (Exception e) {
                            Log.e("SUBSCRIPTION","Error getting subscription details: " + e.getMessage());
                        }
                    }
                }
        );
    }
    /**
     * Posts the switch to ExitFragment onto the UI thread, so callers on any thread can use it.
     */
    private void openMainMenu(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.showFragment(new ExitFragment(), true);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mainActivity and appConfiguration must be set before startBillingConnection runs, since
        // its callbacks read both.
        View rootView = inflater.inflate(R.layout.fragment_subscription_2, container, false);
        mainActivity = (MainActivity)getActivity();
        appConfiguration = mainActivity.appConfiguration;

        ImageView closeButton = rootView.findViewById(R.id.imageViewClose);
        startTrialButton = rootView.findViewById(R.id.buttonStartFreeTrial);
        // If reading or setting the configured button text throws, the button shows a fixed label.
        try {
            startTrialButton.setText(appConfiguration.getTextButtonSubscribe());
        } catch (Exception e){
            startTrialButton.setText("START FREE TRIAL");
        }

        priceTextView = rootView.findViewById(R.id.textViewPrice);

        // With subscriptions off in the configuration, an interstitial is shown and the screen
        // closes at once, without connecting billing.
        if (appConfiguration.isSubscriptionEnabled()){
            startBillingConnection();
        } else {
            mainActivity.showInterstitialAd();
            openMainMenu();
        }
        // Closing skips the offer and leaves adsEnabled as it was.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainMenu();
            }
        });
        startTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartTrialClicked();
            }
        });
        return rootView;
    }

    /**
     * Call to launch the billing flow upon user clicking on the button
     */
    public void onStartTrialClicked() {
        // A ready client goes straight to the lookup; otherwise a new client is built and
        // connected, and the lookup runs only after setup reports OK.
        if (billingClient.isReady()) {
            querySubscriptionDetails();
        } else {
            // The new client also registers this fragment as the purchase listener, so the flow it
            // launches still reports to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(mainActivity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        querySubscriptionDetails();
                    } else {
                        Log.e("INAPP", "Error " + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("INAPP", "Service Desconected");
                }
            });
        }
    }
}
