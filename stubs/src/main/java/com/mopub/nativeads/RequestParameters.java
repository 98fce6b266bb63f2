/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): the targeting of one native request.
 */
package com.mopub.nativeads;

public final class RequestParameters {

	private RequestParameters() {
	}

	public static final class Builder {
		public RequestParameters build() {
			return new RequestParameters();
		}
	}
}
