/*
 * Stand-in for the Buzzvil BARO SDK (an ad network, not rebuilt): the view that shows a native ad: it fills
 * the title and description views that its asset binder names, counts the impression and reports
 * taps as clicks.
 */
package com.buzzvil.baro.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {

	private AssetBinder assets;
	private Ad ad;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAssets(AssetBinder assets) {
		this.assets = assets;
	}

	public void registerAd(Ad ad) {
		this.ad = ad;
		((TextView) findViewById(assets.titleId)).setText(ad.title);
		((TextView) findViewById(assets.descriptionId)).setText(ad.description);
		setOnClickListener(v -> ad.listener.onClick(ad));
		ad.listener.onImpressed(ad);
	}

	/** Returns the ad that was shown, or null. */
	public Ad unregisterAd() {
		Ad old = ad;
		ad = null;
		setOnClickListener(null);
		return old;
	}

	public void destroy() {
		unregisterAd();
	}
}
