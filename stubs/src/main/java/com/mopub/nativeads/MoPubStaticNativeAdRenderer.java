/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): the renderer for MoPub's own native ads.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

	public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
	}
}
