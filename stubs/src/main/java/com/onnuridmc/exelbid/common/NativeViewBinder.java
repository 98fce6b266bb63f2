/*
 * Stand-in for the ExelBid (Onnuri DMC) SDK (an ad network, not rebuilt): which view of the app's layout shows
 * which part of a native ad (0 = none).
 */
package com.onnuridmc.exelbid.common;

import android.view.View;

public class NativeViewBinder {

	public final View view;
	public final int titleTextViewId;
	public final int textTextViewId;
	public final int callToActionButtonId;

	private NativeViewBinder(Builder b) {
		view = b.view;
		titleTextViewId = b.titleTextViewId;
		textTextViewId = b.textTextViewId;
		callToActionButtonId = b.callToActionButtonId;
	}

	public static class Builder {
		private final View view;
		private int titleTextViewId;
		private int textTextViewId;
		private int callToActionButtonId;

		public Builder(View view) {
			this.view = view;
		}

		public Builder titleTextViewId(int id) {
			titleTextViewId = id;
			return this;
		}

		public Builder textTextViewId(int id) {
			textTextViewId = id;
			return this;
		}

		public Builder callToActionButtonId(int id) {
			callToActionButtonId = id;
			return this;
		}

		/** The stand-in's ads carry no images, so image views stay as the layout has them. */
		public Builder mainImageId(int id) {
			return this;
		}

		public Builder iconImageId(int id) {
			return this;
		}

		public Builder adInfoImageId(int id) {
			return this;
		}

		public NativeViewBinder build() {
			return new NativeViewBinder(this);
		}
	}
}
