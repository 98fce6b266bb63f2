/*
 * Implements a BravoTra custom banner event that fetches its ad from MoPub. It creates a
 * MoPubView, checks the height and width parameters, sets networkID as the MoPub ad unit, and
 * relays MoPub banner events to the BravoTra listener before starting the load.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

/**
 * BravoTra custom event that serves a banner through a MoPubView, with networkID used as the MoPub
 * ad unit id.
 */
public class MoPub implements CustomEventBanner {

	String tag = "BravoTraAdapter";

	public MoPub(){
		Log.d(tag, "BravoTra MoPub Custom >> constructor");
	}

	@Override
	public void loadAd( Context context, final CustomEventBannerListener listener, String networkID, Map<String, Object> params ) {
		Log.d(tag, "BravoTra MoPub Custom >> loadAd");
		MoPubView bView = new MoPubView( context );
		int height;
		int width;
		try {
			// The cast unboxes through Integer, so a missing entry or a non-Integer value throws
			// and is reported through onBannerError with the view that was never loaded.
			height = (int) params.get( "height" );
			width = (int) params.get( "width" );
		}
		catch(Exception e){
			Log.e(tag, "BravoTra MoPub Custom >> error", e);
			listener.onBannerError(bView, e);
			return;
		}

		bView.setAdUnitId(networkID);
			bView.setBannerAdListener(new MoPubView.BannerAdListener() {
				@Override
				public void onBannerLoaded( MoPubView moPubView ) {
					Log.d(tag, "BravoTra MoPub Custom >> loaded");
					listener.onBannerLoaded(moPubView);
				}

				@Override
				public void onBannerFailed( MoPubView moPubView, MoPubErrorCode moPubErrorCode ) {
					Log.e(tag, "BravoTra MoPub Custom >> error");
					// BravoTra's error callback takes an Exception, so MoPub's error code is
					// carried as text in its message.
					listener.onBannerError(moPubView, new Exception("errorCode: " + moPubErrorCode));
				}

				@Override
				public void onBannerClicked( MoPubView moPubView ) {
					Log.d(tag, "BravoTra MoPub Custom >> clicked");
					listener.onBannerClicked(moPubView);
				}

				// Expansion has no BravoTra counterpart and is only logged; collapse is mapped to
				// closed.
				@Override
				public void onBannerExpanded( MoPubView moPubView ) {
					Log.d(tag, "BravoTra MoPub Custom >> expanded");
				}

				@Override
				public void onBannerCollapsed( MoPubView moPubView ) {
					Log.d(tag, "BravoTra MoPub Custom >> collapsed");
					listener.onBannerClosed(moPubView);
				}
			});
		// Called only after the listener is set, so every load outcome is relayed.
		bView.loadAd();
	}
}
