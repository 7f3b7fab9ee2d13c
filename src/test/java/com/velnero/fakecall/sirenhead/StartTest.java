/*
 * Covers the app's start: the splash screen under MyApplication, then the configuration download
 * from the JSON address or the fallback page, the automatic retries, and the try-again dialog.
 * Each test sets what the local server serves before start(), because the download begins as soon
 * as the activity is set up.
 */
package com.velnero.fakecall.sirenhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.velnero.fakecall.sirenhead.ui.fragment.AdBannerFragment;
import com.velnero.fakecall.sirenhead.ui.fragment.SplashFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import configserver.ConfigServer;

public class StartTest extends AppTest {

    @Test
    public void startsUnderMyApplicationWithSplashThenLoadsConfiguration() {
        start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(shown() instanceof SplashFragment);
        waitFor(() -> activity.appConfiguration != null);
        // These values come from stubs/server/www/configuration.json, which AppTest's setup
        // serves: five content items and the subscription id.
        assertEquals(5, activity.appConfiguration.getMyContentList().size());
        assertEquals("premium_weekly", activity.appConfiguration.getSubscriptionId());
        waitFor(() -> shown() instanceof AdBannerFragment);
    }

    @Test
    public void readsTheFallbackPageWhenTheJsonAddressFails() throws IOException {
        // The temporary folder holds only blog.html, so the JSON request fails and the five items
        // can only come from the fallback page.
        Path www = folder.getRoot().toPath();
        Files.copy(ConfigServer.WWW.resolve("blog.html"), www.resolve("blog.html"));
        serve(www);
        startToPrivacy();
        assertEquals(5, activity.appConfiguration.getMyContentList().size());
    }

    @Test
    public void asksToTryAgainAfterThreeFailedDownloads() throws IOException {
        // With no server, every download fails. The MAIN log holds exactly two numbered automatic
        // attempts before the dialog appears.
        stopServing();
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(Arrays.asList("Automatic download json number: 1", "Automatic download json number: 2"),
                ShadowLog.getLogsForTag("MAIN").stream().map(log -> log.msg).collect(Collectors.toList()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.try_again),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The server is started again before the click, so the retry that the positive button
        // begins can succeed.
        serve(ConfigServer.WWW);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown() instanceof AdBannerFragment);
        assertEquals(5, activity.appConfiguration.getMyContentList().size());
    }

    @Test
    public void aConfigurationThatBreaksTheLoopsIsRetriedThenAsksToTryAgain() throws IOException {
        // Without "banners" the configuration still downloads but cannot be processed. The test
        // expects the same try-again dialog as for a failed download, and the retry against the
        // full configuration ends with its three banners.
        serveConfiguration(json -> json.remove("banners"));
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        serve(ConfigServer.WWW);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown() instanceof AdBannerFragment);
        assertEquals(3, activity.appConfiguration.getBanners().size());
    }
}
