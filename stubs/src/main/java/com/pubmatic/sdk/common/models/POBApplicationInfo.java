/*
 * Stand-in for the PubMatic OpenBid SDK (an ad network, not rebuilt): what the app tells ad requests
 * about itself.
 */
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {

	private URL storeURL;

	public void setStoreURL(URL storeURL) {
		this.storeURL = storeURL;
	}

	public URL getStoreURL() {
		return storeURL;
	}
}
