/* Stand-in for Audience Network's ad type (see AudienceNetworkAds). */
package com.facebook.ads;

public interface Ad {
}
