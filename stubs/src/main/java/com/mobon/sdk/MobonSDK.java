/*
 * Stand-in for the Mobon (Enliple) SDK (an ad network, not rebuilt): the SDK, made with the app's media key;
 * the banner callback that it takes serves every banner of the app.
 */
package com.mobon.sdk;

import android.content.Context;

import com.mobon.sdk.callback.iMobonBannerCallback;

public class MobonSDK {

	static String mediaKey;
	static iMobonBannerCallback bannerCallback;
	static boolean log;

	public MobonSDK(Context context, String mediaKey) {
		MobonSDK.mediaKey = mediaKey;
	}

	public void setLog(boolean log) {
		MobonSDK.log = log;
	}

	public void setIMobonBannerAdCallback(iMobonBannerCallback callback) {
		bannerCallback = callback;
	}
}
