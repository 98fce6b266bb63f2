package com.bravotra.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Web view for ads with HTML5 video: the page's video plays inline, in the view itself.
 */
public class VideoEnabledWebView extends BridgeWebView {

    /**
     * The three constructors pass straight to BridgeWebView, so the view can be built in code or
     * inflated from XML.
     */
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
