/*
 * Checks how MainActivity turns the banner and interstitial lists of the downloaded configuration
 * into ad network adapters. Each test starts the app through AppTest and then reads the activity's
 * per-network ad fields once the privacy screen, AdBannerFragment, is up. The second test rewrites
 * the served configuration before it starts the app, because the download begins with the
 * activity.
 */
package com.velnero.fakecall.sirenhead;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnero.fakecall.sirenhead.ui.fragment.AdBannerFragment;

import org.junit.Test;

import java.io.IOException;

public class AdsFromConfigurationTest extends AppTest {

    @Test
    public void loadsEveryActiveNetworkThenShowsPrivacyFiveSecondsLater() {
        start();
        waitFor(() -> activity.appConfiguration != null);
        // The clock starts only once the configuration is set, so the bound measures the delay
        // after loading: 4900 ms is 100 ms under the five seconds.
        long loaded = System.currentTimeMillis();
        waitFor(() -> shown() instanceof AdBannerFragment);
        assertTrue(System.currentTimeMillis() - loaded >= 4900);
        assertTrue(activity.admobAd.isInterstitialReady());
        assertTrue(activity.startAppAd.isInterstitialReady());
        assertTrue(activity.appodealAd.isInterstitialReady());
        assertNotNull(activity.getReadyBannerView());
    }

    @Test
    public void skipsInactiveAndUnknownNetworks() throws IOException {
        serveConfiguration(json -> {
            for (String list : new String[]{"banners", "interstitials"}) {
                JsonArray ads = json.getAsJsonArray(list);
                // Gives the first entry of each list a lowercase network name and switches off the
                // second entry. The asserts below require that neither leaves an AdMob or StartApp
                // adapter, while Appodeal's still loads.
                ads.get(0).getAsJsonObject().addProperty("networkName", "admob");
                ads.get(1).getAsJsonObject().addProperty("active", false);
            }
        });
        startToPrivacy();
        assertNull(activity.admobAd);
        assertNull(activity.startAppAd);
        assertTrue(activity.appodealAd.isInterstitialReady());
    }
}
