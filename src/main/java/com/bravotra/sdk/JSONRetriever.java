/*
 * Callback contract for fetching or posting JSON, with results delivered through
 * Listener.onFinish.
 */
package com.bravotra.sdk;

import org.json.JSONObject;

public interface JSONRetriever {
	public void retrieve(String url, Listener listener);
	public void post(String url, JSONObject params, Listener listener);
	public interface Listener{
		public void onFinish(Exception error, JSONObject data);
	}	
}
