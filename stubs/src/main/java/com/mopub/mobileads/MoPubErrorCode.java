/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): why a banner got no ad, and how a
 * network's initialisation or load ended.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL, MISSING_AD_UNIT_ID, NETWORK_NO_FILL, INTERNAL_ERROR, ADAPTER_CONFIGURATION_ERROR, ADAPTER_INITIALIZATION_SUCCESS
}
