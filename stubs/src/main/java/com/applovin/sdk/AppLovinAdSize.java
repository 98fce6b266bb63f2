/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): ad sizes (their height in dp).
 */
package com.applovin.sdk;

public class AppLovinAdSize {
	public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

	private final int height;

	public AppLovinAdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
