/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): requests a native ad on the main thread. With an ad unit id
 * and a renderer it loads MoPub's own ad, whose JSON (click and tracker URLs, texts, images) is made for the ad unit;
 * otherwise it fails.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoPubNative {

	public interface MoPubNativeNetworkListener {
		void onNativeLoad(NativeAd nativeAd);

		void onNativeFail(NativeErrorCode errorCode);
	}

	/** MoPub's own native ad, as the server sent it. */
	static class MoPubStaticNativeAd extends BaseNativeAd {
		private final JSONObject mJsonObject;

		MoPubStaticNativeAd(JSONObject jsonObject) {
			mJsonObject = jsonObject;
		}
	}

	private final String adUnitId;
	private final MoPubNativeNetworkListener listener;
	private MoPubStaticNativeAdRenderer renderer;

	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
		this.renderer = renderer;
	}

	public void makeRequest(RequestParameters requestParameters) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (renderer == null) listener.onNativeFail(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
			else if (TextUtils.isEmpty(adUnitId)) listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
			else listener.onNativeLoad(new NativeAd(new MoPubStaticNativeAd(ad())));
		});
	}

	private JSONObject ad() {
		String base = "mopub://" + adUnitId + "/";
		try {
			return new JSONObject()
					.put("clk", base + "click")
					.put("clktracker", base + "clicktracker")
					.put("imptracker", new JSONArray().put(base + "impression"))
					.put("title", "MoPub ad " + adUnitId)
					.put("text", "Advertised under ad unit " + adUnitId)
					.put("ctatext", "Open")
					.put("mainimage", base + "main.png")
					.put("iconimage", base + "icon.png");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
