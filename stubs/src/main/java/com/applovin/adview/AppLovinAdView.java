/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): a banner view that answers a load on the
 * main thread, an ad for a zone id once the SDK is started, no-fill otherwise; taps are clicks.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

	/** The error code of a load that got no ad. */
	public static final int NO_FILL = 204;

	private final String zoneId;
	private AppLovinAdClickListener clickListener;
	private AppLovinAdLoadListener loadListener;
	private AppLovinAd ad;

	/**
	 * adSize is ignored in this stub, unlike AppLovin, where it sets the banner's size.
	 */
	public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
		super(context);
		this.zoneId = zoneId;
		setOnClickListener(v -> {
			if (clickListener != null && ad != null) clickListener.adClicked(ad);
		});
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
		this.clickListener = listener;
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
		this.loadListener = listener;
	}

	public void loadNextAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (loadListener == null) return;
			if (!AppLovinSdk.isInitialized() || TextUtils.isEmpty(zoneId)) {
				loadListener.failedToReceiveAd(NO_FILL);
			} else {
				ad = () -> zoneId;
				loadListener.adReceived(ad);
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		loadListener = null;
		clickListener = null;
	}
}
