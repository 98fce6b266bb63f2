/*
 * Stand-in for the FreakOut RFP SDK (an ad network, not rebuilt): loads the native ads of one ad spot. A
 * load answers on the main thread: one ad for an ad spot once the SDK has a media id, a failure
 * otherwise. The app reports impressions and clicks; a click answers with the ad's landing URL.
 * The ad has no image (the stand-in fetches none).
 */
package jp.fout.rfp.android.sdk.instream;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;

import jp.fout.rfp.android.sdk.RFP;
import jp.fout.rfp.android.sdk.model.RFPInstreamInfoModel;

public class RFPInstreamAdPlacer {

	private final String adSpotId;
	private RFPInstreamAdPlacerListener listener;

	public RFPInstreamAdPlacer(Context context, String adSpotId) {
		this.adSpotId = adSpotId;
	}

	public void setAdListener(RFPInstreamAdPlacerListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(RFP.getMediaId()) || TextUtils.isEmpty(adSpotId)) {
				listener.onAdsLoadedFail("no ad for ad spot " + adSpotId);
				return;
			}
			listener.onAdsLoaded(Collections.singletonList(new RFPInstreamInfoModel(
					"FreakOut " + adSpotId, "An ad from ad spot " + adSpotId, null, "More", "https://rfp.example/" + adSpotId)));
		});
	}

	public void measureImp(RFPInstreamInfoModel model) {
		Log.d("RFP", "impression " + model.title());
	}

	public void sendClickEvent(RFPInstreamInfoModel model) {
		if (listener != null) listener.onAdClicked(model.redirect_url());
	}
}
