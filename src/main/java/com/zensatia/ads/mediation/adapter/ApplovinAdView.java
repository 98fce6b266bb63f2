/*
 * Wraps an AppLovinAdView as a mediation banner. The SDK is initialized in onCreated, and the
 * first load builds a BANNER-size view bound to the applovin.banner.id extra. Every load
 * re-attaches that view with layout params derived from the extras, asks for the next ad and calls
 * notifyRequest. Listener callbacks become clicked, loaded and failed notifications.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class ApplovinAdView extends BaseAdView {

	protected AppLovinAdView m_view = null;

	/**
	 * The SDK is initialized here, separately from the view, which load builds later.
	 */
	@Override
	public void onCreated(AdContext adctx) {
		AppLovinSdk.initializeSdk(getContext());
	}

	public ApplovinAdView(Context context) {
		super(context);
	}

	private void initView(AdContext adctx) {
		
		String appId = adctx.getLocalExtraValue("applovin.app.id"); 
		String bannerId = adctx.getLocalExtraValue("applovin.banner.id"); 

		AppLovinAdSize adsize = null;
		adsize = AppLovinAdSize.BANNER;

		m_view = new AppLovinAdView(adsize, bannerId, getContext());
		setGravity(Gravity.CENTER);

		m_view.setAdClickListener(new AppLovinAdClickListener() {

			@Override
			public void adClicked(AppLovinAd ad) {
				notifyClicked();
			}
		});

		m_view.setAdLoadListener(new AppLovinAdLoadListener() {

			@Override
			public void adReceived(AppLovinAd ad) {
				notifyLoaded();
			}

			@Override
			public void failedToReceiveAd(int errorCode) {

				notifyFailed();

			}
		});
	}

	public void load(AdContext adctx) {
		if (m_view == null) {
			initView(adctx);
		}
		// Clearing the children first keeps the reused view from being added while it still has a
		// parent, which Android rejects with IllegalStateException. The view is therefore
		// re-attached with fresh layout params on every load.
		this.removeAllViews();

		// The default layout is full width, with the AppLovin BANNER height converted to pixels by
		// the SDK utility; a parsed applovin.banner.size replaces both dimensions.
		float px = AppLovinSdkUtils.dpToPx(
				this.getContext(), AppLovinAdSize.BANNER.getHeight());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int)px);
		
		Point size = Utils.parseSize(adctx.getLocalExtraValue("applovin.banner.size"));
		if (size != null) {
			lp = new LinearLayout.LayoutParams(
					(int)Utils.pxFromDP(getContext(), size.x), 
					(int)Utils.pxFromDP(getContext(), size.y));
		} 
		this.addView(m_view, lp);
		m_view.loadNextAd();
		notifyRequest();
	}

	@Override
	public void onDestroy() {
		if (m_view != null) {
			removeView(m_view);
			m_view.destroy();
			m_view = null;
		}
	}

	@Override
	public void onPause() {
		if (m_view != null) {
			m_view.pause();
		}

	}

	@Override
	public void onResume() {
		if (m_view != null) {
			m_view.resume();
		}
	}

}
