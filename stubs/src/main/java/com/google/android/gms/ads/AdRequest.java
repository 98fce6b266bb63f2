/*
 * Stand-in for Google Mobile Ads (an ad network, not rebuilt): one ad request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	/** The error code of a request that got no ad. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		/** Test devices get test ads; the stand-in serves every device the same way. */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
