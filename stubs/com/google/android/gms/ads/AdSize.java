/* Stand-in for AdMob's ad sizes (see MobileAds). */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
