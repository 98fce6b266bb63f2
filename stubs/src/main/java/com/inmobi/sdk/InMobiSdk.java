/*
 * Stand-in for the InMobi SDK (an ad network, not rebuilt): the SDK's start with the account id;
 * banners load only after it.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

public class InMobiSdk {

	private static boolean initialized;

	public static void init(Context context, String accountId) {
		initialized = !TextUtils.isEmpty(accountId);
	}

	public static boolean isSDKInitialized() {
		return initialized;
	}
}
