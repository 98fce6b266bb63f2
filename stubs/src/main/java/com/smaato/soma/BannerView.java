/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): a banner view that downloads its own ads.
 * A load answers on the main thread, SUCCESS for a publisher and ad space id, ERROR otherwise.
 */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements AdDownloaderInterface {

	private final AdSettings adSettings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<>();

	public BannerView(Context context) {
		super(context);
	}

	@Override
	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			final BannerStatus status = adSettings.isComplete() ? BannerStatus.SUCCESS : BannerStatus.ERROR;
			for (AdListenerInterface l : new ArrayList<>(listeners)) l.onReceiveAd(this, () -> status);
		});
	}

	public void destroy() {
		listeners.clear();
	}
}
