/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): a full-screen ad. A load answers
 * on the main thread, ready for a publisher and ad space id, failed otherwise; show puts the ad up
 * in a dialog, and closing that dialog is onWillClose.
 */
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.BannerView;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

public class Interstitial {

	private final Activity activity;
	private final BannerView banner;
	private InterstitialAdListener listener;
	private boolean ready;

	public Interstitial(Activity activity) {
		this.activity = activity;
		this.banner = new BannerView(activity);
		banner.addAdListener((downloader, received) -> {
			ready = received.getStatus() == BannerStatus.SUCCESS;
			if (listener == null) return;
			if (ready) listener.onReadyToShow();
			else listener.onFailedToLoadAd();
		});
	}

	public AdSettings getAdSettings() {
		return banner.getAdSettings();
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void asyncLoadNewBanner() {
		banner.asyncLoadNewBanner();
	}

	public void show() {
		if (!ready) return;
		ready = false;
		Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.setContentView(banner);
		ad.setOnDismissListener(d -> {
			if (listener != null) listener.onWillClose();
		});
		if (listener != null) listener.onWillShow();
		ad.show();
	}
}
