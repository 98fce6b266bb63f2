/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad network, not rebuilt): the app's registration: its app key and
 * the logging and test flags, for the whole process.
 */
package com.amazon.device.ads;

import android.util.Log;

public class AdRegistration {

	private static String appKey;
	private static boolean logging;
	private static boolean testing;

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
		testing = enable;
	}

	public static void setAppKey(String key) {
		appKey = key;
		if (logging) Log.d("AmazonAds", "app key " + key + (testing ? " (test ads)" : ""));
	}

	static String getAppKey() {
		return appKey;
	}
}
