/*
 * Wraps an AdPie banner view for mediation. The first load builds a centred banner from AdContext
 * extras, starts the shared AdPieSDK if it has not been started, loads the banner and calls
 * notifyRequest. Listener callbacks become loaded, failed and clicked notifications. Pause and
 * resume do nothing.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.AdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class AdpieAdView extends BaseAdView {

	private AdView adView;

	public AdpieAdView(Context context) {
		super(context);
	}

	public void initView(AdContext adctx) {
		String slotId = adctx.getLocalExtraValue("adpie.banner.id");
		
		adView = new AdView(this.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("adpie.banner.size"));
		if (size != null) {
			lp = new LinearLayout.LayoutParams(
					(int)Utils.pxFromDP(getContext(), size.x), 
					(int)Utils.pxFromDP(getContext(), size.y));
		}
		adView.setLayoutParams(lp);
		adView.setSlotId(slotId);
		adView.setAdListener(new AdView.AdListener() {
			
			@Override
			public void onAdLoaded() {
				notifyLoaded();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				notifyFailed();
			}
			
			@Override
			public void onAdClicked() {
				notifyClicked();
			}
		});
		setGravity(Gravity.CENTER);
		addView(adView);
	}

	public void load(AdContext adctx) {
		if(adView == null) {
			initView(adctx);
		}
		
		// Before the first load the AdPieSDK singleton is started with the adpie.app.id extra.
		// Both branches then load the banner, and notifyRequest follows in either case.
		if (!AdPieSDK.getInstance().isInitialized()){
			String appId = adctx.getLocalExtraValue("adpie.app.id");
			AdPieSDK.getInstance().initialize(this.getContext(), appId);
			adView.load();
		} else {
			adView.load();
		} 
		notifyRequest();
	}
	
	@Override
	public void onDestroy() {
		if(adView != null) {
			// The banner is detached before it is destroyed, and the field is cleared so that a
			// later load builds a new one.
			removeView(adView);
			adView.destroy();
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
