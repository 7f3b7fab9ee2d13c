/*
 * Shows an app open ad each time the whole process comes to the foreground, if one is cached and
 * less than four hours old. The constructor registers for both activity callbacks and process
 * lifecycle events, so the manager tracks the activity currently started or resumed and gets
 * onStart when the app returns to the foreground. onStart calls showAdIfAvailable, which shows the
 * cached ad in that activity or otherwise calls fetchAd. Dismissing a shown ad clears the cache
 * and fetches again. The cached ad, its load time and the showing flag are shared between these
 * callbacks.
 */
package com.velnero.fakecall.sirenhead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velnero.fakecall.sirenhead.util.AppHelper;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    /**
     * Static, so it is shared by every instance. It is set only once the SDK reports the ad shown
     * and cleared on dismissal, which stops a second show while one is on screen.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback      loadCallback;
    private AppOpenAd appOpenAd = null;
    private final MyApplication myApplication;
    private Activity         currentActivity;

    /**
     * Milliseconds since the epoch when appOpenAd was stored; it only matters while appOpenAd is
     * non-null, since isAdAvailable checks that first.
     */
    private long loadTime = 0;


    /**
     * Registering on the application covers all its activities; currentActivity stays null until
     * the first activity starts.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }




    private AdRequest createAdRequest(){

        return new AdRequest.Builder().build();
    }

    /**
     * Compares the current time with loadTime in milliseconds. With numHours 4 the limit is
     * 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) passes and one loaded 5 hours ago
     * fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Does nothing while a fresh ad is cached. Each call builds a new load callback that stores
     * the ad and its load time on success; a failure leaves the cache as it was, so the next
     * foreground or dismissal tries again. A request is sent only when AppHelper.isExpired()
     * returns true.
     */
    public void fetchAd() {
        if (isAdAvailable()) return;

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                    }
                };

        if (AppHelper.isExpired()) {
            AdRequest request = createAdRequest();
            AppOpenAd.load(
                    myApplication, myApplication.getString(R.string.admob_open_ad), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }




    /**
     * True only for a cached ad younger than four hours; an older ad stays in appOpenAd but is
     * reported as unavailable, so fetchAd requests a replacement.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            // The dismissal handler resets both the cache and the showing flag and then
            // prefetches, so the next foreground can show a new ad. A failed show leaves the flag
            // false and the ad cached.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shows over the most recently started or resumed activity, which the activity
            // callbacks below keep current.
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // No ad is available or one is already showing, so request one now to have it ready on
            // a later foreground.
            fetchAd();
        }
    }


    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on the process-wide start event, when the app's first activity becomes visible, not
        // on every switch between activities.
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }



    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}


    @Override
    public void onActivityStarted(Activity activity) {
        // Start and resume both record the activity, so the ad appears over whatever is in front.
        currentActivity = activity;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }


    @Override
    public void onActivityStopped(Activity activity) {}


    @Override
    public void onActivityPaused(Activity activity) {}


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the stored one, so no reference to a
        // destroyed activity is kept.
        currentActivity = null;
    }
}
