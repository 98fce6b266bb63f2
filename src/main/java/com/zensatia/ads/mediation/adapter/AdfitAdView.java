/*
 * Wraps an AdFit BannerAdView as a mediation banner. The first load builds the banner from
 * AdContext extras, then each load asks the SDK for an ad and calls notifyRequest. The SDK
 * listener forwards loaded, failed and clicked events to the base class. The pause, resume and
 * destroy hooks pass through to the banner only while it exists.
 */
package com.zensatia.ads.mediation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class AdfitAdView extends BaseAdView {

	private BannerAdView adView;

	public AdfitAdView(Context context) {
		super(context); 
	}

	@SuppressLint("NewApi")
	public void initView(AdContext adctx) {
		
		adView = new BannerAdView(getContext());
		// Only API level 19 gets software rendering for the banner; every other level keeps the
		// default layer type.
		if(Build.VERSION.SDK_INT == 19) {
			adView.setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		Point size = Utils.parseSize(adctx.getLocalExtraValue( "adfit.banner.size"));
		// Without a parsed size the banner spans the parent width and wraps its height; with one,
		// both values go through Utils.pxFromDP and the int cast drops any fraction.
		if (size != null) {
			lp = new LinearLayout.LayoutParams(
					(int)Utils.pxFromDP(getContext(), size.x), 
					(int)Utils.pxFromDP(getContext(), size.y));
		}
		adView.setLayoutParams(lp);
		
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				notifyLoaded();
			}

			@Override
			public void onAdFailed(int what) {
				notifyFailed();
			}

			@Override
			public void onAdClicked() {
				notifyClicked();
			}
		});
		
		adView.setClientId(adctx.getLocalExtraValue( "adfit.banner.id"));
		
		adView.setVisibility(View.VISIBLE);
		addView(adView);
	}

	public void load(AdContext adctx) {
		// The view is built on the first load, or on the first load after onDestroy cleared the
		// field; later loads reuse it.
		if(adView == null) {
			initView(adctx);
		}
		adView.loadAd();
		notifyRequest();
	}

	@Override
	public void onDestroy() {
		if(adView != null) {
			adView.destroy();
			removeView(adView);
			adView = null;
		}
	}

	@Override
	public void onPause() {
		if(adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		if(adView != null) {
			adView.resume();
		}
	}
}
