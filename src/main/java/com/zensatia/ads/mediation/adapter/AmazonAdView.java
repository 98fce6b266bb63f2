/*
 * Wraps an Amazon AdLayout as a mediation banner. The first load switches SDK logging and testing
 * from an extra, and picks the ad size and layout size from amazon.banner.size. It then creates
 * the layout, registers the app key and attaches the view centred. Each load calls loadAd and
 * notifyRequest. Loaded and failed callbacks are forwarded, while expand, dismiss and collapse are
 * ignored.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class AmazonAdView extends BaseAdView {

	private AdLayout adView;

	public AmazonAdView(Context context) {
		super(context);
	 		
	}
	
	public void initView(AdContext adctx) {
		String slotId = adctx.getLocalExtraValue("amazon.app.id");
		String test = adctx.getLocalExtraValue("amazon.app.test");
		
		// Logging and testing are reset to off on every build and are turned on only when
		// amazon.app.test is exactly "true".
		AdRegistration.enableLogging(false);
		AdRegistration.enableTesting(false);
		if(!TextUtils.isEmpty(test)) {
			if("true".equals(test)) {
				AdRegistration.enableLogging(true);
				AdRegistration.enableTesting(true);
			}
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Point p = Utils.parseSize(adctx.getLocalExtraValue("amazon.banner.size"));
		AdSize size = AdSize.SIZE_320x50;
		if (p != null) {
			lp = new LinearLayout.LayoutParams(
					(int)Utils.pxFromDP(getContext(), p.x), 
					(int)Utils.pxFromDP(getContext(), p.y));
			if(p.x == 320 && p.y == 50) {
				size = AdSize.SIZE_320x50;
			} else if(p.x == 300 && p.y == 250) {
				size = AdSize.SIZE_300x250;
			} else {
				// A parsed size other than 320x50 or 300x250 asks for SIZE_AUTO while the layout
				// still uses the parsed dimensions. With no parsed size, the ad is 320x50 and the
				// layout is full width by wrap content.
				size = AdSize.SIZE_AUTO;
			}
		}
		
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		adView = new AdLayout((Activity)getContext(), size);
		
		adView.setListener(new AdListener() {
			
			@Override
			public void onAdLoaded(Ad ad, AdProperties adProperties) {
				notifyLoaded();
			}
			
			@Override
			public void onAdFailedToLoad(Ad ad, AdError adError) {
				notifyFailed();
			}
			
			@Override
			public void onAdExpanded(Ad ad) {
				
			}
			
			@Override
			public void onAdDismissed(Ad ad) {
				
			}
			
			@Override
			public void onAdCollapsed(Ad ad) {
				
			}
		});
		 
		// A failure to set the app key is only printed, so the view is still added and load still
		// calls loadAd.
		try {
			AdRegistration.setAppKey(slotId);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		adView.setLayoutParams(lp);
		adView.setVisibility(View.VISIBLE);
		setGravity(Gravity.CENTER);
		addView(adView);
	}
	
	public void load(AdContext adctx) {
		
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
	}

	@Override
	public void onResume() {
	}

}
