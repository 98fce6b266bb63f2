/*
 * Both request methods build a BravoTraRequest and pass it a listener made by callback, so GET and
 * POST share one path that turns the answer text into JSON. Each answer ends in a single onFinish
 * call, with the exception or with the data.
 */
package com.bravotra.sdk;

import com.bravotra.sdk.networking.AsyncCallback;
import com.bravotra.sdk.networking.BravoTraRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSONRetriever over BravoTraRequest: the listener hears on the main thread, with the answer's
 * JSON (null for an empty answer) or the error.
 */
public class JSONRetrieverImpl implements JSONRetriever {

	public void retrieve(String url, Listener listener) {
		new BravoTraRequest(url).get(callback(listener));
	}

	public void post(String url, JSONObject params, Listener listener) {
		BravoTraRequest request = new BravoTraRequest(url);
		// The header tells the server that the body set from params is JSON.
		request.setHeader("Content-Type", "application/json");
		request.setData(params);
		request.post(callback(listener));
	}

	private static AsyncCallback callback(final Listener listener) {
		return new AsyncCallback() {
			@Override
			public void onComplete(int statusCode, Object response, Map<String, List<String>> headers) {
				// The text is trimmed, so an answer of only whitespace counts as empty and gives
				// null data, not an error.
				String text = response.toString().trim();
				JSONObject data = null;
				try {
					data = text.isEmpty() ? null : new JSONObject(text);
				} catch (Exception e) {
					// A body that is not JSON reaches the listener as an error with null data. The
					// return keeps the success call below from running as well.
					listener.onFinish(e, null);
					return;
				}
				listener.onFinish(null, data);
			}

			@Override
			public void onError(Exception exception) {
				listener.onFinish(exception, null);
			}
		};
	}
}
