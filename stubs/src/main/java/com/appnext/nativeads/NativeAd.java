/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): a native ad. A load answers on the main
 * thread, an ad for a placement id once the SDK is started, no ads otherwise; the app shows the
 * assets, and taps on the views it registers are clicks.
 */
package com.appnext.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

import java.util.List;

public class NativeAd {

	private final String placementId;
	private NativeAdListener listener;
	private boolean loaded;
	private NativeAdView nativeAdView;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored in this stub; in Appnext its settings shape what kind of ad loads.
	 */
	public void loadAd(NativeAdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			loaded = Appnext.isInitialized() && !TextUtils.isEmpty(placementId);
			if (loaded) listener.onAdLoaded(this, AppnextAdCreativeType.STATIC_ONLY);
			else listener.onError(this, new AppnextError(AppnextError.NO_ADS));
		});
	}

	public String getIconURL() {
		return loaded ? "appnext://" + placementId + "/icon" : null;
	}

	public String getAdTitle() {
		return loaded ? "Appnext " + placementId : null;
	}

	public String getStoreRating() {
		return loaded ? "4.5" : null;
	}

	public String getAdDescription() {
		return loaded ? "An app from placement " + placementId : null;
	}

	/** The stand-in fetches no image: the icon gets a plain placeholder. */
	public void downloadAndDisplayImage(ImageView imageView, String url) {
		imageView.setImageDrawable(new ColorDrawable(url == null ? Color.LTGRAY : Color.BLUE));
	}

	public void setNativeAdView(NativeAdView nativeAdView) {
		this.nativeAdView = nativeAdView;
	}

	public void registerClickableViews(List<View> views) {
		for (View view : views) {
			view.setOnClickListener(v -> {
				if (listener != null) listener.onAdClicked(this);
			});
		}
		if (listener != null && nativeAdView != null) listener.adImpression(this);
	}

	public void destroy() {
		listener = null;
		loaded = false;
	}
}
