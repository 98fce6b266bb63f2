/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): a banner view that downloads its own ads.
 * A load answers on the main thread, SUCCESS for a publisher and ad space id, ERROR otherwise.
 * A tap opens the landing page (the state listener hears it).
 */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends BaseView implements AdDownloaderInterface {

	private final AdSettings adSettings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<>();
	private BannerStateListener stateListener;

	public BannerView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (stateListener != null) stateListener.onWillOpenLandingPage(this);
		});
	}

	@Override
	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void setBannerStateListener(BannerStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			final BannerStatus status = adSettings.isComplete() ? BannerStatus.SUCCESS : BannerStatus.ERROR;
			for (AdListenerInterface l : new ArrayList<>(listeners)) {
				try {
					l.onReceiveAd(this, () -> status);
				} catch (AdReceiveFailed e) {
					// the listener could not take this answer; the next one still hears it
				}
			}
		});
	}

	public void destroy() {
		listeners.clear();
	}
}
