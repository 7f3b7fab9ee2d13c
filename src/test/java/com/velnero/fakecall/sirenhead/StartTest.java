package com.velnero.fakecall.sirenhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnero.fakecall.sirenhead.ui.fragment.SplashFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void startsUnderMyApplicationWithSplashThenLoadsConfiguration() {
        start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(shown() instanceof SplashFragment);
        waitFor(() -> activity.appConfiguration != null);
        assertEquals(5, activity.appConfiguration.getMyContentList().size());
        waitFor(() -> !(shown() instanceof SplashFragment));
    }
}
