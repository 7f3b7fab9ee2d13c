package com.velnero.fakecall.sirenhead;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.velnero.fakecall.sirenhead.ui.fragment.AdBannerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command of the README, not a test (surefire runs it only when named): starts the app
 * under Robolectric, the Android host here, and prints the app's log and each screen shown until
 * the privacy choice is up.
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        start();
        // One-element arrays let the lambda below update them.
        Fragment[] screen = {null};
        boolean[] loaded = {false};
        waitFor(() -> {
            if (shown() != screen[0]) {
                screen[0] = shown();
                System.out.println("Screen shown: " + screen[0].getClass().getSimpleName());
            }
            // The configuration is printed only once, the first time it is seen.
            if (!loaded[0] && activity.appConfiguration != null) {
                loaded[0] = true;
                System.out.println("Configuration loaded: " + activity.appConfiguration.getMyContentList().size()
                        + " content items, " + activity.appConfiguration.getBanners().size() + " banners");
            }
            return screen[0] instanceof AdBannerFragment;
        });
        // Gives the privacy choice time to appear on the banner screen before its visibility is
        // read.
        idleFor(1500);
        boolean visible = activity.findViewById(R.id.layoutPrivacy).getVisibility() == View.VISIBLE;
        System.out.println("Privacy choice shown: " + visible);
    }
}
