/*
 * Loads and shows AdMob banners and interstitials for one activity, using placement ids from the
 * configs set on the base class. Whether ads are disabled and whether they are personalized are
 * read once in the constructor; a disabled adapter never loads. Banner state lives in bannerView
 * and bannerLoaded, which the listener built in loadBanner updates. Interstitial state is written
 * by AdMobInterstitialCallback and InterstitialFullScreenCallback through the package-private
 * fields and openMainActivity. Both ad kinds react to maxBannerClicks: the banner is destroyed,
 * and the interstitial sets a stored flag and restarts MainActivity.
 */
package com.velnero.fakecall.sirenhead.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.util.AppHelper;

public class AdMobNetworkAdapter extends AdNetworkAdapter {


    InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * Set by AdMobInterstitialCallback and not cleared when the ad is shown.
     */
    boolean interstitialLoaded;
    private boolean bannerLoaded;
    /**
     * Click limit shared by the banner listener and InterstitialFullScreenCallback.
     */
    final int maxBannerClicks;
    private final boolean adsDisabled;
    private final boolean personalizedAds;



    public AdMobNetworkAdapter(Activity activity, int maxBannerClicks) {
        super(activity);

        // Read only here, so this adapter keeps the value it saw at construction.
        adsDisabled = AppHelper.isNotAdmob(activity);
        this.maxBannerClicks = maxBannerClicks;
        personalizedAds = AppHelper.isAdsPersonalized(activity);


    }

    /**
     * Converts the screen width from pixels to dp, since the adaptive size call takes dp. For
     * example, 1080 px at density 2.75 gives 392 dp after the int cast truncates.
     */
    private AdSize createAdaptiveBannerSize(){
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

    }


    /**
     * Starts MainActivity and finishes the current activity, so the current one is not left
     * beneath it in the back stack.
     */
    final void openMainActivity(){
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }


    @Override
    public boolean isBannerReady() {
        return bannerView != null;
    }

    @Override
    public boolean isInterstitialReady() {
        // Needs both a stored ad and the loaded flag; a failed reload clears the flag while the
        // old ad object remains.
        return interstitialAd != null && interstitialLoaded;
    }

    @Override
    public void loadBanner() {

        if (adsDisabled){
            return;
        }

        // Each call replaces any previous AdView. bannerConfig must be set first, since its
        // placement id is read here.
        bannerView = new AdView(activity.getApplicationContext());
        bannerView.setAdUnitId(bannerConfig.getPlacementId());


        AdRequest adRequest;
        // Without personalization the request carries the npa=1 extra for the AdMob adapter. If
        // building the request throws, the same non-personalized request is used.
        try {
            if (personalizedAds){
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                        .build();
            }

        } catch (Exception e){

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                    .build();
        }


        final AdSize adSize = createAdaptiveBannerSize();
        bannerView.setAdSize(adSize);

        bannerView.setAdListener(new AdListener() {

            // Counted per listener, so each loadBanner call starts from 0. With a limit of 3, the
            // third click destroys the banner, hides it and nulls the field, after which
            // isBannerReady and getBannerView report no banner.
            int clickCount = 0;

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                clickCount = clickCount + 1;
                Log.d("ADMOB_ADS", "Numero de clicks en el banner: "+clickCount);


                // remove the banner once the click limit is reached
                if (clickCount >= maxBannerClicks) {
                    bannerView.destroy();
                    bannerView.setVisibility(View.GONE);
                    bannerView = null;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("ADS_ADMOB", "Error loading banner in AdAdmob.class: "+loadAdError.getMessage());
                bannerLoaded = false;


            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // getBannerView returns the view only after this callback has fired.
                bannerLoaded = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        bannerView.loadAd(adRequest);
    }

    @Override
    public void loadInterstitial() {

        if (adsDisabled){
            return;
        }

        AdRequest adRequest;
        // Same personalized or npa=1 choice and fallback as for banners; interstitialConfig must
        // be set before this call.
        try {
            if(personalizedAds){
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                        .build();
            }
        } catch (Exception e){

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                    .build();
        }

        // Load an ad.
        InterstitialAd.load(activity, interstitialConfig.getPlacementId(), adRequest, new AdMobInterstitialCallback(this));


    }

    @Override
    public View getBannerView() {
        // Null until a load succeeds, and null again once the banner is removed after too many
        // clicks.
        if (bannerLoaded){
            return bannerView;
        } else {
            return null;
        }
    }

    @Override
    public void showInterstitial() {

        // When nothing is ready it starts a load instead of showing, so the caller must try again
        // later.
        if (interstitialAd != null && interstitialLoaded) {
            interstitialAd.show(activity);
        } else {
            loadInterstitial();
        }
    }
}
