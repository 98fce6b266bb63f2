/*
 * Stand-in for the ExelBid (Onnuri DMC) SDK (an ad network, not rebuilt): the app key that every ad request
 * carries.
 */
package com.onnuridmc.exelbid;

import android.content.Context;

public class ExelBid {

	static String appKey;

	public static void setAppKey(Context context, String key) {
		appKey = key;
	}
}
