/*
 * Stand-in for the AdPie SDK (an ad network, not rebuilt): the process-wide SDK object, which is
 * initialized once with the app's media id.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;

public class AdPieSDK {

	private static final AdPieSDK instance = new AdPieSDK();

	private String mediaId;

	public static AdPieSDK getInstance() {
		return instance;
	}

	public void initialize(Context context, String mediaId) {
		this.mediaId = mediaId;
	}

	public boolean isInitialized() {
		return mediaId != null;
	}
}
