/*
 * Stand-in for the Mezzomedia AdMan SDK (an ad network, not rebuilt): one ad slot: its kind, the publisher,
 * media and section codes, the app and the area size in dp.
 */
package com.mezzomedia.man.data;

public class AdData {

	private String id;
	private int publisher;
	private int media;
	private int section;
	private int height;

	public void major(String id, String apiVersion, int publisher, int media, int section, String storeUrl,
			String packageName, String appName, int width, int height) {
		this.id = id;
		this.publisher = publisher;
		this.media = media;
		this.section = section;
		this.height = height;
	}

	/** Whether the app lets the SDK use location and Wi-Fi ("1") or not ("0"). */
	public void isPermission(String location, String wifi) {
	}

	public String getId() {
		return id;
	}

	/** True when publisher, media and section codes are all set. */
	public boolean hasSlot() {
		return publisher > 0 && media > 0 && section > 0;
	}

	public int getAdAreaHeight() {
		return height;
	}
}
