/*
 * Stand-in for the IGAW (Adpopcorn) SSP SDK (an ad network, not rebuilt): a banner view that
 * answers a load on the main thread: an ad for a placement id once the SDK is started, an error
 * otherwise.
 */
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BannerAnimType;
import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

public class IgawBannerAd extends FrameLayout {

	private IBannerEventCallbackListener listener;
	private AdSize adSize = AdSize.BANNER_320x50;
	private BannerAnimType animType = BannerAnimType.NONE;
	private String placementId;
	private String currentNetwork;

	public IgawBannerAd(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setBannerAnimType(BannerAnimType animType) {
		this.animType = animType;
	}

	public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (!IgawSSP.isInitialized()) {
				listener.OnBannerAdReceiveFailed(SSPErrorCode.NOT_INITIALIZED);
			} else if (TextUtils.isEmpty(placementId)) {
				listener.OnBannerAdReceiveFailed(SSPErrorCode.INVALID_PLACEMENT_ID);
			} else {
				currentNetwork = "IGAW " + adSize + " " + animType;
				listener.OnBannerAdReceiveSuccess();
			}
		});
	}

	/** The network that filled the current ad, or null before one came. */
	public String getCurrentNetwork() {
		return currentNetwork;
	}

	public void stopAd() {
		listener = null;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
