/*
 * Stand-in for the ExelBid (Onnuri DMC) SDK (an ad network, not rebuilt): a native ad. A load answers on the main
 * thread, an ad for a unit id once the app key is set, a failure otherwise; show() fills the bound
 * views, and a tap on the bound layout is a click.
 */
package com.onnuridmc.exelbid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.onnuridmc.exelbid.common.ExelBidError;
import com.onnuridmc.exelbid.common.NativeAsset;
import com.onnuridmc.exelbid.common.NativeViewBinder;
import com.onnuridmc.exelbid.common.OnAdNativeListener;

import java.util.Arrays;
import java.util.List;

public class ExelBidNative {

	private final String unitId;
	private final OnAdNativeListener listener;
	private NativeViewBinder binder;
	private List<NativeAsset> requiredAssets = Arrays.asList(NativeAsset.TITLE);
	private boolean testMode;

	public ExelBidNative(Context context, String unitId, OnAdNativeListener listener) {
		this.unitId = unitId;
		this.listener = listener;
	}

	public void setNativeViewBinder(NativeViewBinder binder) {
		this.binder = binder;
	}

	public void setRequiredAsset(NativeAsset[] assets) {
		requiredAssets = Arrays.asList(assets);
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(unitId)) listener.onFailed(ExelBidError.INVALID_UNIT_ID);
			else if (TextUtils.isEmpty(ExelBid.appKey) && !testMode) listener.onFailed(ExelBidError.NO_FILL);
			else listener.onLoaded();
		});
	}

	public void show() {
		setText(binder.titleTextViewId, NativeAsset.TITLE, "ExelBid " + unitId);
		setText(binder.textTextViewId, NativeAsset.DESC, "An ad from unit " + unitId);
		setText(binder.callToActionButtonId, NativeAsset.CTATEXT, "Install");
		binder.view.setOnClickListener(v -> listener.onClick());
		listener.onShow();
	}

	private void setText(int id, NativeAsset asset, String text) {
		if (id != 0 && requiredAssets.contains(asset)) ((TextView) binder.view.findViewById(id)).setText(text);
	}
}
