/*
 * Lets MoPub load and show a BravoTra InterstitialAd as a custom interstitial event.
 * loadInterstitial keeps MoPub's listener and reads the "invh" server extra. It then builds the ad
 * and an anonymous listener that relays loaded, failed, shown, clicked and closed events to MoPub,
 * and starts the load. showInterstitial shows the ad held in the bravoTra field, so it relies on
 * loadInterstitial having run first; onInvalidate only logs.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;
import com.mopub.common.AdReport;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges a BravoTra InterstitialAd into MoPub's custom event interstitial flow through an anonymous
 * listener.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

	String tag = "BravoTraAdapter";

	CustomEventInterstitialListener customEventInterstitialListener;

	InterstitialAd bravoTra;

	public MoPubInterstitialAdapter() { Log.d(tag, "BravoTra MoPub Adapter >> constructor"); }

	@Override
	protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		Log.d(tag, "BravoTra MoPub Adapter >> loadInterstitial");
		// Kept in the field so showInterstitial and onInvalidate can test whether a load was
		// attempted; the anonymous listener below uses the final parameter instead.
		this.customEventInterstitialListener = customEventInterstitialListener;

		String invh;
		try{
			// Throws when serverExtras itself is null, which is reported as INTERNAL_ERROR before
			// any ad is created; a missing key just yields a null hash.
			invh = serverExtras.get("invh");
		}catch(Exception e){
			Log.e(tag, "BravoTra MoPub Adapter >> error", e);
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			return;
		}

		bravoTra = new InterstitialAd( context );
		InterstitialAdListener bravoTraListener = new InterstitialAdListener() {

			@Override
			public void onInterstitialLoaded( InterstitialAd interstitial ) {
				Log.d(tag, "BravoTra MoPub Adapter >> loaded");
				customEventInterstitialListener.onInterstitialLoaded();
			}

			@Override
			public void onInterstitialFailed( InterstitialAd interstitial, Exception e ) {
				Log.e(tag, "BravoTra MoPub Adapter >> error", e);
				// All BravoTra failures reach MoPub as INTERNAL_ERROR.
				customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			}

			@Override
			public void onInterstitialClosed( InterstitialAd interstitial ) {
				Log.d(tag, "BravoTra MoPub Adapter >> closed");
				// A BravoTra close is reported to MoPub as a dismissal.
				customEventInterstitialListener.onInterstitialDismissed();
			}

			@Override
			public void onInterstitialFinished() {
				// MoPub has no matching callback, so this is only logged.
				Log.d(tag, "BravoTra MoPub Adapter >> finished");
			}

			@Override
			public void onInterstitialClicked( InterstitialAd interstitial ) {
				Log.d(tag, "BravoTra MoPub Adapter >> clicked");
				customEventInterstitialListener.onInterstitialClicked();
			}

			@Override
				public void onInterstitialShown( InterstitialAd interstitialAd ) {
				Log.d(tag, "BravoTra MoPub Adapter >> shown");
				customEventInterstitialListener.onInterstitialShown();
			}
		};

		// MoPub Extension
		try {
			// Runs before the ad is configured and loaded; a failure here is logged and the load
			// still goes ahead.
			AdReport adReport = (AdReport)localExtras.get("mopub-intent-ad-report");
			JSONObject extra = MoPubUtils.parseReport(adReport);
			Log.d(tag, "BravoTra MoPub Adapter >> adReport: " + extra.toString());
		}catch (Exception e){
			Log.e(tag, "BravoTra MoPub Adapter >> error", e);
		}

		// Hash and listener are set before load() so the request carries the inventory and its
		// outcome reaches MoPub.
		bravoTra.setInventoryHash(invh);
		bravoTra.setListener( bravoTraListener );
		bravoTra.load();
	}

	@Override
	protected void showInterstitial() {
		Log.d(tag, "BravoTra MoPub Adapter >> showInterstitial");
		// Does nothing unless loadInterstitial has run, since bravoTra is only set there.
		if( customEventInterstitialListener == null ) return;

		bravoTra.show();
	}

	@Override
	protected void onInvalidate() {
		Log.d(tag, "BravoTra MoPub Adapter >> onInvalidate");
		// Invalidation is no dismissal, so MoPub is not told the user left the application; the
		// BravoTra ad itself is not released here.
		if( customEventInterstitialListener == null ) return;
	}
}
