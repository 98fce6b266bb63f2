/*
 * Shows a MoPubView banner in this container and turns its callbacks into the base class's
 * request, loaded, failed and clicked notifications. onCreated starts the SDK with the banner unit
 * id from the AdContext extras. load builds the banner on first use, attaches it again, installs a
 * new listener and asks for an ad. The reqId counter is shared by load and the listener callbacks,
 * and it lets only the first loaded or failed result of each load through. onDestroy releases the
 * banner, and the next load builds it again.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class MopubAdView extends BaseAdView {

	private MoPubView adView;

	public MopubAdView(@NonNull Context context) {
		super(context);
	}

	/**
	 * This runs only while adView is null, so the unit id and size from the first AdContext stay
	 * in force until onDestroy. Without a parsable mopub.banner.size, the banner spans the full
	 * width and wraps its height.
	 */
	private void initView(@NonNull AdContext adctx) {

		String slotId = adctx.getLocalExtraValue("mopub.banner.id");
		adView = new MoPubView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("mopub.banner.size"));
		if(size != null) {
			params = new LinearLayout.LayoutParams(
				(int) Utils.pxFromDP(getContext(), size.x),
				(int) Utils.pxFromDP(getContext(), size.y)
			);
		}
		adView.setLayoutParams(params);
		adView.setAdUnitId(slotId);
		setGravity(Gravity.CENTER);

	}
	private int reqId = 0;
	/**
	 * The listener captures reqId when it is installed. Each loaded or failed callback
	 * post-increments reqId and reports only when the old value matches. Example: load captures 0,
	 * so the first onBannerLoaded sees 0, notifies and leaves 1. A later callback sees 1, stays
	 * silent and leaves 2, which the next load then captures.
	 */
	private void initListener(){
		if(adView == null) return;
		int _reqId = reqId;
		adView.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(@NonNull MoPubView banner) {
				if(_reqId != reqId++) return;
				notifyLoaded();
			}

			@Override
			public void onBannerFailed(@NonNull MoPubView banner, @NonNull MoPubErrorCode errorCode) {
				if(_reqId != reqId++) return;
				notifyFailed();
			}

			@Override
			public void onBannerClicked(@NonNull MoPubView banner) {
				notifyClicked();
			}

			@Override
			public void onBannerExpanded(@NonNull MoPubView banner) {

			}

			@Override
			public void onBannerCollapsed(@NonNull MoPubView banner) {

			}
		});
	}

	public void load(@NonNull final AdContext adctx) {

		if (adView == null) {
			initView(adctx);
		}

		// Detaching the reused adView first lets it be added again, because a view that still has
		// a parent cannot be added to another.
		removeAllViews();
		addView(adView);
		// The listener is replaced before loadAd, so the reqId it captures applies to this
		// request's first result.
		initListener();
		adView.loadAd();
		notifyRequest();
	}

	@Override
	public void onCreated(@NonNull AdContext adctx) {
		try {
			String bannerUnitId = adctx.getLocalExtraValue("mopub.banner.id");
			SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(bannerUnitId)
				.withLogLevel( MoPubLog.LogLevel.DEBUG)
				.withLegitimateInterestAllowed(false)
				.build();
			// The callback is empty, so load does not wait for initialization. Any exception
			// thrown during setup is only printed.
			MoPub.initializeSdk(getContext(), sdkConfiguration, new SdkInitializationListener() {
				@Override
				public void onInitializationFinished() {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		if(adView != null) {
			removeView(adView);
			adView.destroy();
			adView = null;
		}
	}
}
