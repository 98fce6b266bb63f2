/*
 * Stand-in for the OpenX SDK (an ad network, not rebuilt): a banner view for a domain and an ad
 * unit (it cannot be built without them). A load answers on the main thread, an ad when both are
 * given, a failure otherwise; with auto display a loaded ad is displayed at once. Taps are clicks.
 */
package com.openx.view.plugplay.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.openx.view.plugplay.errors.AdException;
import com.openx.view.plugplay.models.AdDetails;
import com.openx.view.plugplay.sdk.OXSettings;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

	private final String domain;
	private final String adUnitId;
	private final List<BannerViewListener> listeners = new ArrayList<>();
	private boolean autoDisplay;

	public BannerView(Context context, String domain, String adUnitId) {
		super(context);
		if (domain == null || adUnitId == null) throw new IllegalArgumentException("OpenX: no domain or ad unit id");
		this.domain = domain;
		this.adUnitId = adUnitId;
		setOnClickListener(v -> {
			for (BannerViewListener l : listeners) l.adWasClicked(this);
		});
	}

	public void addAdEventListener(BannerViewListener listener) {
		listeners.add(listener);
	}

	public void setAutoDisplayOnLoad(boolean autoDisplay) {
		this.autoDisplay = autoDisplay;
	}

	public void load() {
		final String request = domain + "/" + adUnitId + (OXSettings.sendMRAIDSupportParams ? "?sf=3,5" : "");
		new Handler(Looper.getMainLooper()).post(() -> {
			for (BannerViewListener l : new ArrayList<>(listeners)) {
				if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(adUnitId)) {
					l.adDidFailToLoad(this, new AdException("No ad for " + request));
					continue;
				}
				l.adDidLoad(this, new AdDetails(request));
				if (autoDisplay) l.adDidDisplay(this);
			}
		});
	}

	public void destroy() {
		listeners.clear();
	}
}
