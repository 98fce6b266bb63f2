/*
 * Drives an AdPie interstitial. requestInterstitial creates the ad on first use, starts the shared
 * AdPieSDK if needed, loads the ad and calls notifyRequest. Listener callbacks report loaded,
 * failed, shown, clicked and dismissed events. show displays the ad only once it has loaded.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;

import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.InterstitialAd;
import com.zensatia.ads.mediation.AdContext;

public class AdpieInterstitial extends BaseInterstitial {

	private InterstitialAd interstitial = null;

	public void initAdPieInterstitial(Context activity, AdContext adctx) {
		
		String slotId = adctx.getLocalExtraValue("adpie.interstitial.id");
		interstitial = new InterstitialAd(activity, slotId);
		interstitial.setAdListener(new InterstitialAd.InterstitialAdListener() {
			
			@Override
			public void onAdLoaded() {
				notifyLoaded();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				notifyFailed();
			}
			
			@Override
			public void onAdShown() {
				notifyShown();
			}
			
			@Override
			public void onAdClicked() {
				notifyClicked();
			}
			
			@Override
			public void onAdDismissed() {
				notifyDismissed();
			}
		});

	}

	public void requestInterstitial(Context activity, AdContext adctx) {
		
		// The slot id is read only when the interstitial is first created, or when it is recreated
		// after onDestroy.
		if(interstitial == null) {
			initAdPieInterstitial(activity, adctx);
		}

		if (!AdPieSDK.getInstance().isInitialized()){
			String appId = adctx.getLocalExtraValue("adpie.app.id");
			AdPieSDK.getInstance().initialize(activity, appId);
			interstitial.load();
		} else {
			interstitial.load();
		} 
		notifyRequest();
	}

	public void show() {
		// Calling show before the ad has loaded does nothing and reports nothing.
		if(interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public void onDestroy() {
		if(interstitial != null) {
			interstitial.destroy();
			interstitial = null;
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
