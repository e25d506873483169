/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt): there is no ad network here, so every
 * load fails unless a test sets fill; shown counts the interstitials shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Set only by tests: loads succeed instead of failing. */
    public static boolean fill;
    public static int shown;

    public static void initialize(Context context) {
    }
}
