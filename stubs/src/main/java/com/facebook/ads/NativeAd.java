/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): a native ad that answers a load on the
 * main thread, an ad made for its placement id (texts naming it, an icon and a cover image), no fill otherwise; taps
 * on a registered view are clicks.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd extends PlacementAd<AdListener> {

	public static class Image {
		private final String url;
		private final int width;
		private final int height;

		public Image(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}

		public String getUrl() {
			return url;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	public NativeAd(Context context, String placementId) {
		super(placementId);
	}

	public String getAdTitle() {
		return loaded ? "Facebook ad " + placementId : null;
	}

	public String getAdBody() {
		return loaded ? "Advertised under placement " + placementId : null;
	}

	/**
	 * This and the social context are fixed here; the SDK gives the ad's own.
	 */
	public String getAdCallToAction() {
		return loaded ? "Learn More" : null;
	}

	public String getAdSocialContext() {
		return loaded ? "Liked by 1,000 people" : null;
	}

	public Image getAdIcon() {
		return loaded ? new Image("fbad://" + placementId + "/icon.png", 128, 128) : null;
	}

	public Image getAdCoverImage() {
		return loaded ? new Image("fbad://" + placementId + "/cover.png", 1200, 628) : null;
	}

	public void registerViewForInteraction(View view) {
		view.setOnClickListener(v -> {
			if (listener != null) listener.onAdClicked(this);
		});
	}
}
