/*
 * Shows a native ad from the ExelBid SDK in an inflated layout and reports request, loaded, failed
 * and clicked events through the base class. onCreated registers the app key. load inflates the
 * layout and creates the ExelBidNative on first use, then attaches the layout again and requests
 * an ad. When an ad arrives, onLoaded binds the layout's views to its assets, shows it and reports
 * it loaded. adView and exelBidNative are created together in initView and cleared together in
 * onDestroy.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.onnuridmc.exelbid.ExelBid;
import com.onnuridmc.exelbid.ExelBidNative;
import com.onnuridmc.exelbid.common.ExelBidError;
import com.onnuridmc.exelbid.common.NativeAsset;
import com.onnuridmc.exelbid.common.NativeViewBinder;
import com.onnuridmc.exelbid.common.OnAdNativeListener;
import com.zensatia.ads.mediation.AdContext;

public class OnnuriAdView extends BaseAdView {

	private RelativeLayout adView;
	private ExelBidNative exelBidNative;

	public OnnuriAdView(@NonNull Context context) {
		super(context);
	}

	private void initView(@NonNull AdContext adctx) {

		String slotId = adctx.getLocalExtraValue("onnuri.banner.id");
		String testMode = adctx.getLocalExtraValue("onnuri.app.test");
		// The layout is inflated without a parent, so its size comes only from the params set
		// next: full width and 100 dp tall.
		adView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.onnuri_native_ad, null, false);
		adView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			getPixels(100)
		));
		exelBidNative = new ExelBidNative(this.getContext(), slotId, new OnAdNativeListener() {
			@Override
			public final void onFailed(ExelBidError exelBidError) {
				notifyFailed();
			}

			@Override
			public final void onShow() {
			}

			@Override
			public final void onClick() {
				notifyClicked();
			}

			@Override
			public final void onLoaded() {
				// exelBidNative is cleared by onDestroy, so a result that arrives after
				// destruction is reported as failed instead of being bound and shown.
				if (exelBidNative != null) {
					NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(adView)
						.mainImageId(R.id.na_image)
						.callToActionButtonId(R.id.install)
						.titleTextViewId(R.id.na_title)
						.textTextViewId(R.id.na_desc)
						.iconImageId(R.id.na_icon)
						.adInfoImageId(R.id.native_privacy_information_icon_image)
						.build();
					exelBidNative.setNativeViewBinder(nativeViewBinder);
					exelBidNative.show();
					notifyLoaded();
				} else {
					notifyFailed();
				}
			}
		});

		// These five required assets match the title, call-to-action, icon, main image and
		// description views bound in onLoaded.
		exelBidNative.setRequiredAsset(new NativeAsset[]{NativeAsset.TITLE , NativeAsset.CTATEXT ,
			NativeAsset.ICON , NativeAsset.MAINIMAGE , NativeAsset.DESC});

		// Only the exact lowercase string true turns test mode on. Null or any other value leaves
		// the SDK default.
		if("true".equals(testMode)) {
			exelBidNative.setTestMode(true);
		}
		setGravity(Gravity.CENTER);

	}

	public void load(@NonNull final AdContext adctx) {

		if (adView == null) {
			initView(adctx);
		}
		// Detaching everything first lets the reused layout be added again without it already
		// having a parent.
		removeAllViews();
		addView(adView);
		exelBidNative.loadAd();
		notifyRequest();
	}

	@Override
	public void onCreated(@NonNull AdContext adContext) {
		try {
			String appKey = adContext.getLocalExtraValue("onnuri.app.id");
			ExelBid.setAppKey(getContext(), appKey);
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
		// Clearing both fields makes the next load inflate a new layout and create a new
		// ExelBidNative.
		if(adView != null) {
			removeView(adView);
			adView = null;
		}
		if(exelBidNative != null) {
			exelBidNative = null;
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates the result. Example: at density
	 * 2.0, 100 dp gives 200 px, and at 1.5 it gives 150 px.
	 */
	private int getPixels(int dipValue) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
			return px;
	}
}
