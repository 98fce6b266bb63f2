package com.bravotra.sdk;

import android.util.Log;

import com.bravotra.sdk.networking.BravoTraRequest;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The native ad request: one GET, run on the caller's thread (Native calls it off the main
 * thread).
 */
public class HttpManager {

    /** The answer as JSON; null when the request fails or the answer is empty or not JSON. */
    public static JSONObject getData(String uri) {
        HttpURLConnection conn = null;
        try {
            conn = BravoTraRequest.open(uri);
            // Any status other than 200, 204 included, gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(Constants.BRAVOTRA_TAG, "native request: HTTP " + conn.getResponseCode());
                return null;
            }
            String content = new String(BravoTraRequest.read(conn.getInputStream()), StandardCharsets.UTF_8);
            // trim only decides emptiness, and the untrimmed text is parsed. A JSON array throws
            // here and comes back as null through the catch.
            return content.trim().isEmpty() ? null : new JSONObject(content);
        } catch (Exception e) {
            Log.e(Constants.BRAVOTRA_TAG, "native request failed: " + uri, e);
            return null;
        } finally {
            // Runs on every path, the early null returns included.
            if (conn != null) conn.disconnect();
        }
    }
}
