/*
 * Stand-in for the Mobon (Enliple) SDK (an ad network, not rebuilt): a banner view that answers a load on the
 * main thread through the SDK's banner callback: an ad for the SDK's media key, no ad otherwise.
 * Taps are clicks.
 */
package com.mobon.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

public class RectBannerView extends FrameLayout {

	private final String bannerType;

	public RectBannerView(Context context, String bannerType) {
		super(context);
		this.bannerType = bannerType;
		setOnClickListener(v -> {
			if (MobonSDK.bannerCallback != null) MobonSDK.bannerCallback.onAdClicked();
		});
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (MobonSDK.bannerCallback == null) return;
			boolean filled = !TextUtils.isEmpty(MobonSDK.mediaKey);
			if (MobonSDK.log) Log.d("Mobon", bannerType + (filled ? " loaded" : " no ad"));
			MobonSDK.bannerCallback.onLoadedAdInfo(filled, filled ? null : "NOAD");
		});
	}
}
