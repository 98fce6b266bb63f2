/*
 * Stand-in for the AdPie SDK (an ad network, not rebuilt): a banner view that answers a load on
 * the main thread, loaded for a slot id, no-fill without one, and reports taps.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	/** The error code of a load that got no ad. */
	public static final int NO_FILL = 100;

	public interface AdListener {
		void onAdLoaded();

		void onAdFailedToLoad(int errorCode);

		void onAdClicked();
	}

	private AdListener listener;
	private String slotId;

	public AdView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onAdClicked();
		});
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(slotId)) listener.onAdFailedToLoad(NO_FILL);
			else listener.onAdLoaded();
		});
	}

	public void destroy() {
		listener = null;
	}
}
