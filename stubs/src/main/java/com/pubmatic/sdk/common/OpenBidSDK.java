/*
 * Stand-in for the PubMatic OpenBid SDK (an ad network, not rebuilt): process-wide settings.
 */
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenBidSDK {

	private static POBApplicationInfo applicationInfo;

	public static void setApplicationInfo(POBApplicationInfo info) {
		applicationInfo = info;
	}

	public static POBApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}
}
