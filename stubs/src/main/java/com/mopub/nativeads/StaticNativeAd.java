/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): a native ad made of texts and image
 * addresses that MoPub's renderer shows.
 */
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the texts, image addresses and extras that a network adapter sets for MoPub's renderer.
 */
public abstract class StaticNativeAd extends BaseNativeAd {

	private String clickDestinationUrl;
	private String title;
	private String text;
	private String callToAction;
	private Double starRating;
	private String iconImageUrl;
	private String mainImageUrl;
	private final Map<String, Object> extras = new HashMap<String, Object>();

	public final String getClickDestinationUrl() { return clickDestinationUrl; }
	public final void setClickDestinationUrl(String url) { clickDestinationUrl = url; }
	public final String getTitle() { return title; }
	public final void setTitle(String title) { this.title = title; }
	public final String getText() { return text; }
	public final void setText(String text) { this.text = text; }
	public final String getCallToAction() { return callToAction; }
	public final void setCallToAction(String callToAction) { this.callToAction = callToAction; }
	public final Double getStarRating() { return starRating; }
	/**
	 * Keeps any value, unlike MoPub, which ignores a rating outside 0 to 5.
	 */
	public final void setStarRating(Double starRating) { this.starRating = starRating; }
	public final String getIconImageUrl() { return iconImageUrl; }
	public final void setIconImageUrl(String url) { iconImageUrl = url; }
	public final String getMainImageUrl() { return mainImageUrl; }
	public final void setMainImageUrl(String url) { mainImageUrl = url; }
	public final Object getExtra(String key) { return extras.get(key); }
	public final void addExtra(String key, Object value) { extras.put(key, value); }
}
