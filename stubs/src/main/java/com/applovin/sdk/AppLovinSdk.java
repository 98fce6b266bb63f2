/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): the SDK's start; ads load only after it.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

	private static boolean initialized;

	public static void initializeSdk(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
