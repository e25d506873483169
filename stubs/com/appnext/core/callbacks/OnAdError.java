/* Stand-in for an AppNext callback (see com.appnext.ads.interstitial.Interstitial). */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
