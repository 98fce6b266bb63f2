/*
 * Stand-in for the Buzzvil BARO SDK (an ad network, not rebuilt): a native ad request. A load answers on
 * the main thread, an ad for a unit id, no fill otherwise.
 */
package com.buzzvil.baro.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.buzzvil.baro.BuzzAdError;

public class NativeAd {

	private final String unitId;
	private NativeAdListener listener;

	private NativeAd(Builder b) {
		unitId = b.unitId;
		listener = b.listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(unitId)) listener.onError(new BuzzAdError("NO_FILL"));
			else listener.onAdLoaded(new Ad(listener, "Buzzvil " + unitId, "An ad from unit " + unitId, "Install"));
		});
	}

	public void destroy() {
		listener = null;
	}

	public static class Builder {
		private final String unitId;
		private final NativeAdListener listener;

		public Builder(Context context, String unitId, NativeAdListener listener) {
			this.unitId = unitId;
			this.listener = listener;
		}

		/** The stand-in binds the assets through the view (NativeAdView.setAssets). */
		public Builder setAssetBinder(AssetBinder assetBinder) {
			return this;
		}

		public NativeAd build() {
			return new NativeAd(this);
		}
	}
}
