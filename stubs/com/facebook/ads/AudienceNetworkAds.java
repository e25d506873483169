/*
 * Stand-in for the Audience Network SDK (an ad service, not rebuilt): there is no ad network
 * here, so every load fails unless a test sets fill; shown counts the interstitials shown.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /** Set only by tests: loads succeed instead of failing. */
    public static boolean fill;
    public static int shown;

    public static void initialize(Context context) {
    }
}
