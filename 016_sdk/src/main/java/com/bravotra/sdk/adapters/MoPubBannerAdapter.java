/*
 * Wraps a BravoTra Banner so MoPub can load it as a custom banner event. loadBanner builds and
 * loads the Banner with MoPub's size and the "invh" server extra, and registers this object as its
 * listener. BravoTra callbacks are then turned into MoPub listener calls, with errors, no-fill and
 * setup failures mapped to distinct MoPubErrorCode values. onInvalidate tears the banner down and
 * clears the field that the other methods share.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.mopub.common.AdReport;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges a BravoTra Banner into MoPub's custom event banner flow, forwarding BravoTra callbacks to
 * the MoPub listener held in mopubListener.
 */
public class MoPubBannerAdapter extends CustomEventBanner implements BannerListener {

	final static String TAG = "BravoTraAdapter";

	Banner bravoTraBanner;
	CustomEventBannerListener mopubListener;

	@Override
	protected void loadBanner( Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras ) {
		Log.d(TAG, "BravoTra MoPub Adapter >> load");
		// Stored before anything can fail, so the catch block below and every later callback can
		// report through it.
		mopubListener = customEventBannerListener;
		try {
			// A missing size entry throws on unboxing and a non-Integer value throws
			// ClassCastException; both land in the catch and report ADAPTER_CONFIGURATION_ERROR.
			int width = (Integer) localExtras.get("com_mopub_ad_width");
			int height = (Integer) localExtras.get("com_mopub_ad_height");

			String invh = serverExtras.get("invh");
			bravoTraBanner = new Banner(context, width, height);
			bravoTraBanner.setInventoryHash(invh);
			// The listener is set before load() so that the load result is routed back to MoPub.
			bravoTraBanner.setListener(this);

			bravoTraBanner.load();
		}
		catch(Throwable t){
			Log.d(TAG, "BravoTra MoPub Adapter >> error ", t);
			mopubListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}


		// MoPub Extension
		try {

			// Reached only when the banner was created and its load started; a failure here is
			// only logged and does not affect the banner.
			AdReport adReport = (AdReport)localExtras.get("mopub-intent-ad-report");
			JSONObject extra = MoPubUtils.parseReport(adReport);
			Log.d(TAG, "BravoTra MoPub Adapter >> adReport: " + extra.toString());
		}catch (Throwable t){
			Log.e(TAG, "BravoTra MoPub Adapter >> error", t);
		}
	}

	@Override
	protected void onInvalidate(){
		if (bravoTraBanner == null) return;
		try {
			Views.removeFromParent(bravoTraBanner);
			// Detached so that later BravoTra events are no longer forwarded to the MoPub listener
			// after invalidation.
			bravoTraBanner.setListener(null);
			bravoTraBanner.removeAllViews();
			bravoTraBanner.getBravoTraWebView().removeAllViews();
			bravoTraBanner.getBravoTraWebView().destroy();
		}catch (Throwable t){
			Log.d(TAG, "BravoTra MoPub Adapter >> error invalidating", t);
		}
		// Cleared even when teardown throws, so a second invalidation returns at the null check.
		bravoTraBanner = null;
	}

	@Override
	public void onBannerError(View banner, Exception e) {
		Log.e(TAG, "BravoTra MoPub Adapter >> error", e);
		mopubListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
	}

	@Override
	public void onBannerLoaded(View banner) {
		Log.d(TAG, "BravoTra MoPub Adapter >> loaded");
		mopubListener.onBannerLoaded(banner);
	}

	@Override
	public void onBannerClosed(View banner) {
		Log.d(TAG, "BravoTra MoPub Adapter >> closed");
		mopubListener.onBannerCollapsed();
	}

	@Override
	public void onBannerFinished() {
		// Has no MoPub counterpart and is only logged.
		Log.d(TAG, "BravoTra MoPub Adapter >> finished");
	}

	@Override
	public void onBannerClicked(View banner) {
		Log.d(TAG, "BravoTra MoPub Adapter >> clicked");
		mopubListener.onBannerClicked();
	}

	@Override
	public void onNoFill(View banner){
		Log.d(TAG, "BravoTra MoPub Adapter >> no fill");
		mopubListener.onBannerFailed(MoPubErrorCode.NO_FILL);
	}
}
