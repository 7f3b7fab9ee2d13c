/*
 * Drives the consent screen reached by startToPrivacy. choose() waits for the screen's layout to
 * appear, clicks one of its buttons and expects an ad impression in the MAINACTIVITY log. Each
 * test then checks the stored ad personalisation flag and the fragment that follows. Subscriptions
 * are left on for accept and turned off through the served configuration for decline.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.util.AppHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

public class PrivacyTest extends AppTest {

    private void choose(int button) {
        startToPrivacy();
        View layout = activity.findViewById(R.id.layoutPrivacy);
        assertEquals(View.INVISIBLE, layout.getVisibility());
        // The layout must be INVISIBLE before this 1500 ms wait and VISIBLE after it, so the click
        // lands only once the layout shows.
        idleFor(1500);
        assertEquals(View.VISIBLE, layout.getVisibility());
        activity.findViewById(button).performClick();
        idleFor(10);
        assertTrue(ShadowLog.getLogsForTag("MAINACTIVITY").stream()
                .anyMatch(log -> log.msg.equals("Ad recorded an impression.")));
    }

    @Test
    public void acceptStoresPersonalizedAdsThenOpensTheSubscription() {
        choose(R.id.buttonAccept);
        assertTrue(AppHelper.isAdsPersonalized(activity));
        assertTrue(shown() instanceof AdBannerFragment);
        idleFor(1500);
        assertTrue(shown() instanceof SubscriptionFragment);
    }

    @Test
    public void noAcceptStoresNonPersonalizedAdsThenOpensTheListWithoutSubscriptions() throws IOException {
        serveConfiguration(json -> json.addProperty("isSubscriptionEnabled", false));
        // The flag is set true first, so reading false after the click proves the decline cleared
        // it.
        AppHelper.setAdsPersonalized(RuntimeEnvironment.getApplication(), true);
        choose(R.id.buttonNoAccept);
        assertFalse(AppHelper.isAdsPersonalized(activity));
        idleFor(1500);
        assertTrue(shown() instanceof ExitFragment);
    }
}
