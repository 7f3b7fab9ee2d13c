// Stand-in for Google's AdMob mediation adapter (no registry serves it): the app names the class
// only as the key of its request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
