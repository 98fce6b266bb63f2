/*
 * Wraps a Google Mobile Ads AdView as a mediation banner. The first load builds a centred view,
 * taking its unit id, size type and layout size from AdContext extras. Each load then sends the
 * shared request and calls notifyRequest. Listener callbacks become loaded, failed and clicked
 * notifications, and the lifecycle hooks forward to the view while it exists.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class AdmobAdView extends BaseAdView {

	private AdView adView;
	private AdRequest request;

	public AdmobAdView(Context context) {
		super(context);
		// One request object is built here and reused by every load call.
		request = new AdRequest.Builder().build();
	}

	public void initView(AdContext adctx) {
		String unitId = adctx.getLocalExtraValue("admob.banner.id");
		String type = adctx.getLocalExtraValue("admob.banner.type");
		
		adView = new AdView(getContext());
		
		// Matching is exact and case-sensitive, so an empty, missing or unrecognised type such as
		// "banner" falls back to AdSize.BANNER.
		if(!TextUtils.isEmpty(type)) {
			if("LARGE_BANNER".equals(type)) {
				adView.setAdSize(AdSize.LARGE_BANNER);
			} else if("FULL_BANNER".equals(type)) {
				adView.setAdSize(AdSize.FULL_BANNER);
			} else if("SMART_BANNER".equals(type)) {
				adView.setAdSize(AdSize.SMART_BANNER);
			} else {
				adView.setAdSize(AdSize.BANNER);
			}
		} else {
			adView.setAdSize(AdSize.BANNER);
		}
		adView.setAdUnitId(unitId);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				notifyFailed();
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdLoaded() {
				notifyLoaded();
			}

			// Opening the ad is reported as a click, and leaving the application is ignored.
			@Override
			public void onAdOpened() {
				notifyClicked();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("admob.banner.size"));
		if (size != null) {
			lp = new LinearLayout.LayoutParams(
					(int)Utils.pxFromDP(getContext(), size.x), 
					(int)Utils.pxFromDP(getContext(), size.y));
		}
		adView.setLayoutParams(lp);
		adView.setVisibility(View.VISIBLE);
		setGravity(Gravity.CENTER);
		addView(adView);
	}

	public void load(AdContext adctx) {
		// The view is built only on the first load or after onDestroy cleared it, so changed
		// extras take effect only then.
		if(adView == null) {
			initView(adctx);
		}
		adView.loadAd(request);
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
		if(adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		if(adView != null) {
			adView.resume();
		}
	}
}
