/*
 * Stand-in for the Mezzomedia AdMan SDK (an ad network, not rebuilt): the SDK's log.
 */
package com.mezzomedia.common;

import android.util.Log;

public class MzLog {
	public static void d(String message) {
		Log.d("MzLog", message);
	}
}
