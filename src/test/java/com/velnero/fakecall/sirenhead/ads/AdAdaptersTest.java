/*
 * Exercises each ad network adapter on its own by serving a configuration that lists only that
 * network. It also uses the default mix, where the first ready banner is the one used. Network
 * loss is simulated by clearing the active network of ShadowConnectivityManager, and the network
 * info saved on first access restores it. Interstitial impressions are counted from the
 * "MAINACTIVITY" log tag.
 */
package com.velnero.fakecall.sirenhead.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.JsonArray;
import com.startapp.sdk.ads.banner.Banner;
import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.util.AppHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;

public class AdAdaptersTest extends AppTest {

    /**
     * The network info seen before any test changes it, kept so a test can go back online after
     * setting the network to null.
     */
    private NetworkInfo online;

    /**
     * Starts with a configuration that names only this network.
     */
    private void startWithOnly(String network) throws IOException {
        serveConfiguration(json -> {
            for (String list : new String[]{"banners", "interstitials"}) {
                JsonArray ads = json.getAsJsonArray(list);
                // asList returns a view backed by the JsonArray, so removeIf edits the array in
                // place. Names are compared exactly, so the argument must match the
                // configuration's spelling, such as "ADMOB".
                ads.asList().removeIf(ad -> !ad.getAsJsonObject().get("networkName").getAsString().equals(network));
            }
        });
        startToPrivacy();
    }

    private ShadowConnectivityManager network() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Captured only on the first call, before any test sets the network to null; a later first
        // capture would store the null.
        if (online == null) {
            online = manager.getActiveNetworkInfo();
        }
        return shadowOf(manager);
    }

    private long interstitialsShown() {
        return ShadowLog.getLogsForTag("MAINACTIVITY").stream()
                .filter(log -> log.msg.equals("Ad recorded an impression.")).count();
    }

    @Test
    public void adMobGivesAnAdaptiveBannerAndLoadsAgainAfterAnInterstitial() throws IOException {
        startWithOnly("ADMOB");
        AdMobNetworkAdapter admob = (AdMobNetworkAdapter) activity.admobAd;
        AdView banner = (AdView) activity.getReadyBannerView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // An adaptive banner spans the screen: its width in dp is the pixel width divided by the
        // density. For example, 1080 px at density 2.625 gives 411 dp after the int cast.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());

        InterstitialAd first = admob.interstitialAd;
        activity.showInterstitialAd();
        // Ten milliseconds of looper time let the shown interstitial's callbacks run and the next
        // load finish.
        idleFor(10);
        assertEquals(1, interstitialsShown());
        // A different object shows that the adapter replaced the shown interstitial with a newly
        // loaded one.
        assertNotSame(first, admob.interstitialAd);
        assertTrue(admob.isInterstitialReady());
    }

    @Test
    public void theFirstReadyBannerWinsAndAdMobsGoesAfterTheClickLimit() {
        startToPrivacy();
        AdView banner = (AdView) activity.getReadyBannerView();
        // Three banner clicks reach AdMob's click limit. After that its banner is not ready, the
        // StartApp banner is the next ready one, and one interstitial still shows.
        for (int click = 0; click < 3; click++) {
            banner.performClick();
        }
        assertFalse(activity.admobAd.isBannerReady());
        assertTrue(activity.getReadyBannerView() instanceof Banner);
        activity.showInterstitialAd();
        idleFor(10);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void theInterstitialClickLimitStopsAdMobAndRestartsMainActivity() throws IOException {
        startWithOnly("ADMOB");
        FullScreenContentCallback callback = ((AdMobNetworkAdapter) activity.admobAd).interstitialAd
                .getFullScreenContentCallback();
        for (int click = 0; click < 3; click++) {
            // Three interstitial clicks reach the same limit: AppHelper then reports AdMob as off,
            // MainActivity is started anew and the current activity finishes.
            callback.onAdClicked();
        }
        assertTrue(AppHelper.isNotAdmob(activity));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // An adapter built after the limit, with the same configuration, must neither load a
        // banner nor load or show an interstitial.
        AdMobNetworkAdapter next = new AdMobNetworkAdapter(activity, 3);
        next.setBannerConfig(activity.appConfiguration.findBanner(AdNetwork.ADMOB));
        next.setInterstitialConfig(activity.appConfiguration.findInterstitial(AdNetwork.ADMOB));
        next.loadBanner();
        next.showInterstitial();
        idleFor(10);
        assertFalse(next.isBannerReady());
        assertFalse(next.isInterstitialReady());
    }

    @Test
    public void startAppRetriesAFailedBannerAndLoadsAgainAfterAnInterstitial() throws IOException {
        startWithOnly("STARTAPP");
        assertTrue(activity.getReadyBannerView() instanceof Banner);
        activity.showInterstitialAd();
        idleFor(10);
        assertTrue(activity.startAppAd.isInterstitialReady());

        // With the network gone, loadBanner fails. The loop steps the main looper one task at a
        // time and stops as soon as the banner is no longer ready.
        network().setActiveNetworkInfo(null);
        activity.startAppAd.loadBanner();
        while (activity.startAppAd.isBannerReady()) {
            // runOneTask rather than idle keeps the later queued work, including the retry,
            // pending until the network is back, so the retry then succeeds.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        network().setActiveNetworkInfo(online);
        idleFor(10);
        assertTrue(activity.startAppAd.isBannerReady());
    }

    @Test
    public void appodealRetriesAFailedInterstitialThreeTimesUntilASuccess() throws Exception {
        startWithOnly("APPODEAL");
        assertTrue(activity.getReadyBannerView() instanceof BannerView);
        // failedLoadCount is a private static field, so it is read through reflection with a null
        // target.
        Field failures = AppodealAdapter.class.getDeclaredField("failedLoadCount");
        failures.setAccessible(true);

        network().setActiveNetworkInfo(null);
        activity.showInterstitialAd();
        idleFor(10);
        // Offline, the first load and its three retries all fail, which leaves the count at 4.
        // Restoring the network afterwards brings no fifth try, so the interstitial stays not
        // ready.
        assertEquals(4, failures.getInt(null));
        network().setActiveNetworkInfo(online);
        idleFor(10);
        assertFalse(activity.appodealAd.isInterstitialReady());

        activity.appodealAd.loadInterstitial();
        idleFor(10);
        assertTrue(activity.appodealAd.isInterstitialReady());
        // A successful load puts the failure count back to 0.
        assertEquals(0, failures.getInt(null));
    }
}
