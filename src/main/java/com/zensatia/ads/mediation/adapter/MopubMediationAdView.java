/*
 * Shows a MoPubView banner with autorefresh on, reading its unit id and size from the
 * mopubmediation extras. It reports request, loaded, failed and clicked events through the base
 * class. onCreated starts the SDK with the same unit id. load builds the banner once, attaches it
 * again, installs a new listener and requests an ad. The reqId counter lets only the first loaded
 * or failed result after each load reach the base class, and onDestroy releases the banner so the
 * next load rebuilds it.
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

public class MopubMediationAdView extends BaseAdView {

	private MoPubView adView;

	public MopubMediationAdView(@NonNull Context context) {
		super(context);
	}

	/**
	 * This is called only while adView is null, so later loads keep the first context's unit id
	 * and size. Without a parsable size, the banner is full width with wrapped height.
	 */
	private void initView(@NonNull AdContext adctx) {

		String slotId = adctx.getLocalExtraValue("mopubmediation.banner.id");
		adView = new MoPubView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("mopubmediation.banner.size"));
		if(size != null) {
			params = new LinearLayout.LayoutParams(
				(int) Utils.pxFromDP(getContext(), size.x),
				(int) Utils.pxFromDP(getContext(), size.y)
			);
		}
		adView.setLayoutParams(params);
		adView.setAdUnitId(slotId);
		// With autorefresh on, the banner keeps fetching new ads after the first one. Those later
		// results are silenced by the reqId check in the listener.
		adView.setAutorefreshEnabled(true);
		setGravity(Gravity.CENTER);

	}
	private int reqId = 0;
	private void initListener(){
		if(adView == null) return;
		// Example: load captures 3. The first result compares 3 with 3, reports, and moves reqId
		// to 4. Each refresh after that compares 3 with 4 or more and returns silently. Clicks are
		// never filtered.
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

		// Removing the children detaches the reused adView, so addView does not fail on a view
		// that already has a parent.
		removeAllViews();
		addView(adView);
		// The listener must be installed before loadAd, so the captured reqId matches the result
		// of this request.
		initListener();
		adView.loadAd();
		notifyRequest();
	}

	@Override
	public void onCreated(@NonNull AdContext adctx) {
		try {
			String bannerUnitId = adctx.getLocalExtraValue("mopubmediation.banner.id");
			SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(bannerUnitId)
				.withLogLevel( MoPubLog.LogLevel.DEBUG)
				.withLegitimateInterestAllowed(false)
				.build();
			// The initialization callback does nothing, so loading does not wait for it.
			// Exceptions during setup are caught and only printed.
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
