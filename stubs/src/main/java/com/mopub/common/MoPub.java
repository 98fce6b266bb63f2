/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): the SDK's start; it tells the listener on
 * the main thread once it is done.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.logging.MoPubLog;

public class MoPub {

	private static boolean initialized;

	public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
		if (configuration.logLevel == MoPubLog.LogLevel.DEBUG) Log.d("MoPub", "initializing with " + configuration.adUnitId);
		initialized = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onInitializationFinished();
		});
	}

	public static boolean isSdkInitialized() {
		return initialized;
	}
}
