/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): what MoPub knows of the ad it asked a
 * network for, as "key:value" lines.
 */
package com.mopub.common;

import java.util.Locale;

public class AdReport {

	private final String adUnitId;
	private final String deviceId;

	public AdReport(String adUnitId, String deviceId) {
		this.adUnitId = adUnitId;
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		return "sdk_version:5.11.0\n" + "ad_unit_id:" + adUnitId + "\n" + "device_id:ifa:" + deviceId + "\n"
				+ "timestamp:" + String.format(Locale.US, "%tF", System.currentTimeMillis());
	}
}
