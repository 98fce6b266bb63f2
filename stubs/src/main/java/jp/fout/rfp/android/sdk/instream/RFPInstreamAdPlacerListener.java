/*
 * Stand-in for the FreakOut RFP SDK (an ad network, not rebuilt): what an in-stream ad placer tells its
 * app.
 */
package jp.fout.rfp.android.sdk.instream;

import java.util.List;

import jp.fout.rfp.android.sdk.model.RFPInstreamInfoModel;

public interface RFPInstreamAdPlacerListener {
	void onAdsLoaded(List<? extends RFPInstreamInfoModel> items);

	void onAdsLoadedFail(String errorString);

	void onAdMainImageLoaded(String imageUrl);

	void onAdImageLoadedFail(String imageUrl, String errorString);

	void onAdClicked(String redirectUrl);
}
