/*
 * Stand-in for the Mezzomedia AdMan SDK (an ad network, not rebuilt): what a banner tells its app (v = the
 * banner view, status = the result code, e.g. "200" or "404").
 */
package com.mezzomedia.man;

public interface AdListener {
	void onAdSuccessCode(Object v, String id, String type, String status, String jsonDataString);

	void onAdFailCode(Object v, String id, String type, String status, String jsonDataString);

	void onAdErrorCode(Object v, String id, String type, String status, String failingUrl);

	void onAdEvent(Object v, String id, String type, String status, String jsonDataString);

	void onPermissionSetting(Object v, String id);
}
