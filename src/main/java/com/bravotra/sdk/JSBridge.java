package com.bravotra.sdk;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object the page calls as "Android": postMessage sends one JSON message (its first key names
 * it), callback the page's answer to a request.
 */
public class JSBridge {
    /**
     * Must be set before the page calls in, since both methods call it directly.
     */
    Listener listener = null;

    public interface Listener {
        void onMessage(JSONObject json);
        void onError(Exception error);
        void onCallback(String resp);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Page calls arrive on a WebView background thread, not the main thread, so a listener that
     * touches views has to post to the main thread.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        try {
            // Text that isn't a JSON object, an array included, goes to onError instead.
            listener.onMessage(new JSONObject(message));
        } catch (JSONException e) {
            listener.onError(e);
        }
    }

    @JavascriptInterface
    public void callback(String resp) {
        // The answer passes on as text, unparsed.
        listener.onCallback(resp);
    }
}
