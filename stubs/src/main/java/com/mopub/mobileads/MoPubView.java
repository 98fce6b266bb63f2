/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): a banner view that answers a load on the
 * main thread, an ad for an ad unit id once the SDK is started, a failure otherwise, and with autorefresh on loads again a
 * minute after each answer. Taps are clicks.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {

	/**
	 * Expanded and collapsed are never reported by this stub.
	 */
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private static final long REFRESH_MILLIS = 60000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refresh = this::loadAd;
	private String adUnitId;
	private BannerAdListener listener;
	private boolean autorefresh;

	public MoPubView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onBannerClicked(this);
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Keywords only target the ad; the stand-in serves every request the same way. */
	public void setKeywords(String keywords) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void setAutorefreshEnabled(boolean enabled) {
		autorefresh = enabled;
	}

	public void loadAd() {
		handler.removeCallbacks(refresh);
		handler.post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(adUnitId)) listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
			else if (!MoPub.isSdkInitialized()) listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
			else listener.onBannerLoaded(this);
			if (autorefresh) handler.postDelayed(refresh, REFRESH_MILLIS);
		});
	}

	public void destroy() {
		handler.removeCallbacks(refresh);
		listener = null;
	}
}
