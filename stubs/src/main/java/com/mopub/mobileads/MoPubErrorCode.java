/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): why a banner got no ad.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL, MISSING_AD_UNIT_ID
}
