/*
 * Stand-in for the Cauly SDK (an ad network, not rebuilt): builds a banner's settings; the stand-in
 * keeps the app code and takes the display options as given.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder {

	private final String appCode;

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	/**
	 * Options ignored here; applied by the SDK.
	 */
	public CaulyAdInfoBuilder enableLock(boolean enable) {
		return this;
	}

	public CaulyAdInfoBuilder effect(String effect) {
		return this;
	}

	public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
		return this;
	}

	public CaulyAdInfoBuilder dynamicReloadInterval(boolean dynamicReload) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode);
	}
}
