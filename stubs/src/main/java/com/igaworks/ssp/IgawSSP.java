/*
 * Stand-in for the IGAW (Adpopcorn) SSP SDK (an ad network, not rebuilt): the SDK's start and
 * teardown; banners load only while it is started.
 */
package com.igaworks.ssp;

import android.content.Context;

public class IgawSSP {

	private static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}

	public static void destroy() {
		initialized = false;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
