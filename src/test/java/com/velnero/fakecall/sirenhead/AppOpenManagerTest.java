/*
 * Drives the app-open ad manager that MyApplication holds through process starts, and reads its
 * decisions from the "AppOpenManager" log tag. restartProcess stops the only activity and starts
 * it again. ProcessLifecycleOwner counts that as the process leaving the foreground and coming
 * back.
 */
package com.velnero.fakecall.sirenhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

public class AppOpenManagerTest extends AppTest {

    private AppOpenManager manager() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager;
    }

    private List<String> logs() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private void restartProcess() {
        controller.pause().stop();
        // ProcessLifecycleOwner sends its stop event after a delay, so without this idle the
        // restart would not count as a new start.
        idleFor(1000);
        controller.restart().resume();
        idleFor(100);
    }

    @Test
    public void aStartWithoutAnAdFetchesOneThatTheNextStartShows() {
        startToPrivacy();
        assertTrue(logs().contains("Can not show ad."));
        assertTrue(manager().isAdAvailable());

        restartProcess();
        assertTrue(logs().contains("Will show ad."));
        // Dismissed, it is replaced by a new one.
        assertTrue(manager().isAdAvailable());
    }

    @Test
    public void anAdOlderThanFourHoursIsNotShown() throws Exception {
        startToPrivacy();
        // loadTime is private, so reflection sets it. It ages the ad to one second past four hours
        // (4 × 3600000 ms = 14,400,000 ms), so the ad fails on age alone.
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        loadTime.setLong(manager(), System.currentTimeMillis() - 4 * 3600000L - 1000);
        assertFalse(manager().isAdAvailable());

        restartProcess();
        assertFalse(logs().contains("Will show ad."));
        // Two refusals are expected: one at the first start and one at this restart, because the
        // aged ad is rejected rather than shown. A fresh fetch then makes an ad available again.
        assertEquals(2, logs().stream().filter("Can not show ad."::equals).count());
        assertTrue(manager().isAdAvailable());
    }
}
