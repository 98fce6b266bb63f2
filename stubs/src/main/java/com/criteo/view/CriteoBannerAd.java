/*
 * Stand-in for the Criteo SDK, legacy banner API (an ad network, not rebuilt): a banner view. requestAd fetches on the
 * main thread (an ad for a positive zone id, or any in test mode, once the SDK is started, a failed request otherwise);
 * displayAd shows the fetched ad as soon as there is one. Taps are clicks.
 */
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.criteo.Criteo;

public class CriteoBannerAd extends FrameLayout {

	private Criteo.OnCriteoAdListener listener;
	private int zoneId;
	private boolean testMode;
	private boolean fetched;
	private boolean displayWanted;

	public CriteoBannerAd(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null && fetched) listener.onAdClicked(Criteo.ADType.BANNER);
		});
	}

	public void isTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void OnCriteoAdInitialization(Context context, int zoneId, Criteo.OnCriteoAdListener listener) {
		this.zoneId = zoneId;
		this.listener = listener;
	}

	public void requestAd() {
		listener.onAdRequest(Criteo.ADType.BANNER);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!Criteo.isInitialized() || (zoneId <= 0 && !testMode)) {
				listener.onAdRequestFailed(Criteo.ADType.BANNER);
				return;
			}
			fetched = true;
			listener.onAdFetched(Criteo.ADType.BANNER);
			if (displayWanted) listener.onAdDisplayed(Criteo.ADType.BANNER);
		});
	}

	public void displayAd() {
		displayWanted = true;
		if (fetched) listener.onAdDisplayed(Criteo.ADType.BANNER);
	}
}
