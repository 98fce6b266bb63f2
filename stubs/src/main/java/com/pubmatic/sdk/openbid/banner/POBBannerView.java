/*
 * Stand-in for the PubMatic OpenBid SDK (an ad network, not rebuilt): a banner view. A load answers on the
 * main thread, an ad when publisher id, profile id, ad unit id and a size are given and the app's
 * store URL is set, no ads otherwise. Taps are clicks.
 */
package com.pubmatic.sdk.openbid.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.OpenBidSDK;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;

public class POBBannerView extends FrameLayout {

	public interface POBBannerViewListener {
		void onAdReceived(POBBannerView view);

		void onAdFailed(POBBannerView view, POBError error);

		void onAdClick(POBBannerView view);

		void onAdOpened(POBBannerView view);

		void onAdClosed(POBBannerView view);

		void onAppLeaving(POBBannerView view);
	}

	private String publisherId;
	private int profileId;
	private String adUnitId;
	private POBAdSize[] adSizes;
	private POBBannerViewListener listener;

	public POBBannerView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onAdClick(this);
		});
	}

	public void init(String publisherId, int profileId, String adUnitId, POBAdSize... adSizes) {
		this.publisherId = publisherId;
		this.profileId = profileId;
		this.adUnitId = adUnitId;
		this.adSizes = adSizes;
	}

	public void setListener(POBBannerViewListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			boolean ready = !TextUtils.isEmpty(publisherId) && profileId > 0 && !TextUtils.isEmpty(adUnitId)
					&& adSizes != null && adSizes.length > 0
					&& OpenBidSDK.getApplicationInfo() != null && OpenBidSDK.getApplicationInfo().getStoreURL() != null;
			if (ready) listener.onAdReceived(this);
			else listener.onAdFailed(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
		});
	}

	public void destroy() {
		listener = null;
	}
}
