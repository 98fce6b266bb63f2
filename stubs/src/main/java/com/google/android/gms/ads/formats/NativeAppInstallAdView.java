/*
 * Stand-in for Google Mobile Ads (an ad network, not rebuilt): the frame that shows an app-install
 * ad; once it holds the ad, a tap on it or on its asset views opens the ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A tap on the frame, or on any asset view set before setNativeAd, calls the ad's performClick;
 * unlike the real view, this stub tracks no impressions.
 */
public class NativeAppInstallAdView extends FrameLayout {

	private View headlineView, imageView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd ad) {
		View.OnClickListener click = v -> ((NativeAppInstallAd) ad).performClick();
		setOnClickListener(click);
		for (View v : new View[] {headlineView, imageView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView}) {
			if (v != null) v.setOnClickListener(click);
		}
	}

	public void setHeadlineView(View v) { headlineView = v; }
	public View getHeadlineView() { return headlineView; }
	public void setImageView(View v) { imageView = v; }
	public View getImageView() { return imageView; }
	public void setBodyView(View v) { bodyView = v; }
	public View getBodyView() { return bodyView; }
	public void setCallToActionView(View v) { callToActionView = v; }
	public View getCallToActionView() { return callToActionView; }
	public void setIconView(View v) { iconView = v; }
	public View getIconView() { return iconView; }
	public void setPriceView(View v) { priceView = v; }
	public View getPriceView() { return priceView; }
	public void setStarRatingView(View v) { starRatingView = v; }
	public View getStarRatingView() { return starRatingView; }
	public void setStoreView(View v) { storeView = v; }
	public View getStoreView() { return storeView; }
}
