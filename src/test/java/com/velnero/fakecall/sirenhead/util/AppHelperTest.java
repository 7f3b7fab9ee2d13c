/*
 * Checks the duration texts: getDurationLabel gives a count with a unit, getDurationName gives a
 * unit or a hyphenated count, and the unknown code P2W falls back to the one-week forms.
 */
package com.velnero.fakecall.sirenhead.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppHelperTest {

    @Test
    public void durationCodesHaveTheirLabelsAndUnknownOnesFallBackToAWeek() {
        assertEquals("3 days", AppHelper.getDurationLabel("P3D"));
        assertEquals("1 year", AppHelper.getDurationLabel("P1Y"));
        assertEquals("1 week", AppHelper.getDurationLabel("P2W"));
        assertEquals("month", AppHelper.getDurationName("P1M"));
        assertEquals("7-days", AppHelper.getDurationName("P7D"));
        assertEquals("week", AppHelper.getDurationName("P2W"));
    }
}
