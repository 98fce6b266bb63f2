/*
 * Stand-in for the Buzzvil BARO SDK (an ad network, not rebuilt): which view id shows which asset of a
 * native ad.
 */
package com.buzzvil.baro.nativead;

public class AssetBinder {

	final int titleId;
	final int descriptionId;
	final int iconImageId;
	final int callToActionId;
	final int sponsoredId;
	final int coverMediaId;

	private AssetBinder(Builder b) {
		titleId = b.titleId;
		descriptionId = b.descriptionId;
		iconImageId = b.iconImageId;
		callToActionId = b.callToActionId;
		sponsoredId = b.sponsoredId;
		coverMediaId = b.coverMediaId;
	}

	public static class Builder {
		private int titleId, descriptionId, iconImageId, callToActionId, sponsoredId, coverMediaId;

		public Builder setTitleId(int id) {
			titleId = id;
			return this;
		}

		public Builder setDescriptionId(int id) {
			descriptionId = id;
			return this;
		}

		public Builder setIconImageId(int id) {
			iconImageId = id;
			return this;
		}

		public Builder setCallToActionId(int id) {
			callToActionId = id;
			return this;
		}

		public Builder setSponsoredId(int id) {
			sponsoredId = id;
			return this;
		}

		public Builder setCoverMediaId(int id) {
			coverMediaId = id;
			return this;
		}

		public AssetBinder build() {
			return new AssetBinder(this);
		}
	}
}
