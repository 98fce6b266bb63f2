/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): the consent strings MoPub keeps.
 */
package com.mopub.common.privacy;

public interface ConsentData {
	String getConsentedVendorListIabFormat();
}
