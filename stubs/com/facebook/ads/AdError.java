/* Stand-in for Audience Network's load error (see AudienceNetworkAds). */
package com.facebook.ads;

public class AdError {
}
