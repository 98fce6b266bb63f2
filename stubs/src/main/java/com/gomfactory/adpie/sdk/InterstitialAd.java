/*
 * Stand-in for the AdPie SDK (an ad network, not rebuilt): a full-screen ad. A load answers on the
 * main thread, loaded for a slot id, no-fill without one; show() puts the ad up in a dialog whose
 * tap is the click and whose closing is the dismissal.
 */
package com.gomfactory.adpie.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public class InterstitialAd {

	public interface InterstitialAdListener {
		void onAdLoaded();

		void onAdFailedToLoad(int errorCode);

		void onAdShown();

		void onAdClicked();

		void onAdDismissed();
	}

	private final Context context;
	private final String slotId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String slotId) {
		this.context = context;
		this.slotId = slotId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			loaded = !TextUtils.isEmpty(slotId);
			if (loaded) listener.onAdLoaded();
			else listener.onAdFailedToLoad(AdView.NO_FILL);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		final InterstitialAdListener l = listener;
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView ad = new TextView(context);
		ad.setText("AdPie " + slotId);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.DKGRAY);
		ad.setOnClickListener(v -> l.onAdClicked());
		dialog.setContentView(ad);
		dialog.setOnShowListener(d -> l.onAdShown());
		dialog.setOnDismissListener(d -> l.onAdDismissed());
		dialog.show();
	}

	public void destroy() {
		listener = null;
		loaded = false;
	}
}
