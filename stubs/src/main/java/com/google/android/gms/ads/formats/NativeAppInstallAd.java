/*
 * Stand-in for Google Mobile Ads (an ad network, not rebuilt): an app-install native ad whose assets
 * are made for its unit id (a solid icon and main image, texts naming the unit); a click on a view
 * that shows it opens the ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	private final String adUnitId;
	private final AdListener listener;
	private final Image icon;
	private final Image image;

	public NativeAppInstallAd(Context context, String adUnitId, AdListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
		icon = image(context, 64, 64, Color.BLUE, "icon");
		image = image(context, 320, 180, Color.GREEN, "image");
	}

	private Image image(Context context, int width, int height, int color, String name) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setTargetDensity(context.getResources().getDisplayMetrics());
		return new Image(drawable, Uri.parse("admob://" + adUnitId + "/" + name + ".png"));
	}

	public CharSequence getHeadline() {
		return "App " + adUnitId;
	}

	public CharSequence getBody() {
		return "An app advertised under " + adUnitId;
	}

	/**
	 * These four are fixed here; the SDK gives the ad's own values, possibly null.
	 */
	public CharSequence getCallToAction() {
		return "Install";
	}

	public CharSequence getPrice() {
		return "Free";
	}

	public CharSequence getStore() {
		return "Google Play";
	}

	public Double getStarRating() {
		return 4.5;
	}

	public Image getIcon() {
		return icon;
	}

	public List<Image> getImages() {
		return Collections.singletonList(image);
	}

	void performClick() {
		if (listener != null) listener.onAdOpened();
	}
}
