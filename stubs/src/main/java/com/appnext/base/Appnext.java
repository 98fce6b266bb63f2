/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): the SDK's start; native ads load only
 * after it.
 */
package com.appnext.base;

import android.content.Context;

public class Appnext {

	private static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
