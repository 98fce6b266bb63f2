/*
 * Serves an interstitial for network type 80 under the key "80_instl". handle() creates and loads
 * the ad with this adapter as its listener, and the SDK's callbacks are forwarded to the base
 * class's received, displayed, click, close and failure reports. A load and a show request can
 * arrive in either order. isRecieved records a finished load that showInstl() consumes, and when
 * the inherited isShow flag is set at load time the ad is shown at once.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.galribex.a;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;
import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;

public class BravoTraAdapter extends AdViewAdapter implements InterstitialListener{
	private Interstitial interstitial;
	private String key;
	private Activity activity;
	private boolean isRecieved = false;
	
	private static int networkType() {
        return 80;
    }
	
	public static void load(a registry) {
		try {
			if (Class.forName("com.bravotra.sdk.Interstitial")!= null) {
				registry.a(networkType()+"_instl", BravoTraAdapter.class);
			}
		} catch (ClassNotFoundException e) {}
		
	}
	
	@Override
    public void initAdapter(final Context context, final AdViewManager manager, final Ration ration_) {
        super.initAdapter(context,manager,ration_);
        this.key = ration_.suffixKey;
        // The Activity comes from the manager's lookup by suffix key, not from the context
        // argument.
        activity = (Activity) AdViewManager.getAdRationContext(key);
    }
	
	public void handle() {
		interstitial = new Interstitial(activity);
		interstitial.setListener(this);
		interstitial.setInventoryHash(ration.key);
		interstitial.load();
	}
	
	@Override
	public void showInstl(final Context context) {
		if(isRecieved){
			// Cleared before showing so a second showInstl() call does not show the same loaded ad
			// again.
			isRecieved = false;
			show();
		}
		super.showInstl(context);
	}
	
	public void show() {
		try {
			interstitial.show();
			// Reached only when show() did not throw, so a failed show is not reported as
			// displayed.
			super.onAdDisplyed(activity, key, ration);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInterstitialLoaded(Interstitial ad) {
		try {
			AdViewUtil.logInfo("onInterstitialLoaded()");
			isRecieved = true;
			onAdRecieved(activity, key, ration);
			if(isShow){
				// Both flags are cleared so neither showInstl() nor a later load shows this ad a
				// second time.
				isRecieved = false;
				isShow = false;
				show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInterstitialShown(Interstitial ad) {
		
	}

	@Override
	public void onInterstitialFinished() {
		
	}

	@Override
	public void onInterstitialFailed(Interstitial ad, Exception e) {
		super.onAdFailed(activity, key, ration);
	}

	@Override
	public void onInterstitialClicked(Interstitial ad) {
		super.onAdClick(activity, key, ration);
		
	}

	@Override
	public void onInterstitialClosed(Interstitial ad) {
		super.onAdClosed(activity, key, ration);
		
	}

}
