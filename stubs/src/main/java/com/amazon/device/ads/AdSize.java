/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad network, not rebuilt): banner sizes in dp (0x0 = fits its layout).
 */
package com.amazon.device.ads;

public class AdSize {
	public static final AdSize SIZE_320x50 = new AdSize(320, 50);
	public static final AdSize SIZE_300x250 = new AdSize(300, 250);
	public static final AdSize SIZE_AUTO = new AdSize(0, 0);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
