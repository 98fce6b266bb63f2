package com.bravotra.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.bravotra.sdk.networking.BravoTraRequest;

import java.net.HttpURLConnection;

/**
 * Fires the tracking pixel of the custom event that won the waterfall: one GET to each URL given
 * to execute, off the main thread; the answer is not read.
 */
public class FirePixel extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... urls) {
        for (String url : urls) {
            // Null or empty URLs are skipped, so an event whose pixel is empty sends nothing.
            if (url == null || url.isEmpty()) continue;
            try {
                // getResponseCode sends the request and waits for the status; the body is never
                // read before disconnect.
                HttpURLConnection conn = BravoTraRequest.open(url);
                Log.d(Constants.BRAVOTRA_TAG, "pixel " + url + ": " + conn.getResponseCode());
                conn.disconnect();
            } catch (Exception e) {
                Log.e(Constants.BRAVOTRA_TAG, "pixel failed: " + url, e);
            }
        }
        return null;
    }
}
