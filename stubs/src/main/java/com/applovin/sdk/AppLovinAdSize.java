/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): ad sizes in dp.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
	public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);

	private final int width;
	private final int height;

	public AppLovinAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
