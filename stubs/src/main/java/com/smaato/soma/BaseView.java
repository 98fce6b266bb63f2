/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): the view its ads show in.
 */
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {

	public BaseView(Context context) {
		super(context);
	}
}
