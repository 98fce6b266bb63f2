/*
 * Stand-in for the FreakOut RFP SDK (an ad network, not rebuilt): the SDK's start with the app's media
 * id, and the factory of in-stream ad placers.
 */
package jp.fout.rfp.android.sdk;

import android.content.Context;

import jp.fout.rfp.android.sdk.instream.RFPInstreamAdPlacer;

public class RFP {

	private static String mediaId;

	public static void init(Context context, String mediaId) {
		RFP.mediaId = mediaId;
	}

	public static String getMediaId() {
		return mediaId;
	}

	public static RFPInstreamAdPlacer createInstreamAdPlacer(Context context, String adSpotId) {
		return new RFPInstreamAdPlacer(context, adSpotId);
	}
}
