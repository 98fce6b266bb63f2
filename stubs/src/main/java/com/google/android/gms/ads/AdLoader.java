/*
 * Stand-in for Google Mobile Ads (an ad network, not rebuilt): loads an app-install native ad on the
 * main thread, an ad built for the unit id when it has one, no-fill otherwise.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public final class AdLoader {

	private final Builder builder;

	private AdLoader(Builder builder) {
		this.builder = builder;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(builder.adUnitId) || builder.appInstallListener == null) {
				if (builder.adListener != null) builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				return;
			}
			builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.context, builder.adUnitId, builder.adListener));
			if (builder.adListener != null) builder.adListener.onAdLoaded();
		});
	}

	public static final class Builder {
		private final Context context;
		private final String adUnitId;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			this.context = context;
			this.adUnitId = adUnitId;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			appInstallListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
