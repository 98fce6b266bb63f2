/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): the view that holds a native ad's assets.
 */
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
