// Stand-in for the AdMob mediation adapter of Google Mobile Ads (see AdView): the app names the
// class only as the key of its request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
