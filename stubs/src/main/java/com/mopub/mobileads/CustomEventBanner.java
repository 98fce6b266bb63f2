/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): the base of a network's banner that
 * MoPub creates by class name and loads with the ad unit's extras.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

	public interface CustomEventBannerListener {
		void onBannerLoaded(View bannerView);

		void onBannerFailed(MoPubErrorCode errorCode);

		void onBannerClicked();

		void onBannerCollapsed();

		void onBannerImpression();
	}

	protected abstract void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();
}
