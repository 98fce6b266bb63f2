/*
 * Stand-in for the Cauly SDK (an ad network, not rebuilt): a banner view that answers a reload on
 * the main thread, a chargeable ad for an app code, no fill (-100) otherwise; a tap shows the
 * landing screen.
 */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {

	private CaulyAdInfo adInfo;
	private CaulyAdViewListener listener;

	public CaulyAdView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onShowLandingScreen(this);
		});
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
	}

	public void reload() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (adInfo == null || TextUtils.isEmpty(adInfo.appCode)) listener.onFailedToReceiveAd(this, -100, "No filled AD");
			else listener.onReceiveAd(this, true);
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}
}
