/*
 * Stand-in for the JavaScript of the banner page (src/main/assets/ad.js), which Robolectric's web
 * view does not run (a renderer: not rebuilt). It plays the page's loadAd: it asks the ad server
 * what the Banner handed the page and answers through the page's "Android" bridge as ad.js does.
 */
package com.bravotra.server;

import com.bravotra.sdk.JSBridge;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class PagePlayer {

    /** jsCall: the "javascript:loadAd('{...}',window.callback)" URL the web view was given. */
    public static void loadAd(String jsCall, JSBridge bridge) throws Exception {
        JSONObject params = new JSONObject(jsCall.substring(jsCall.indexOf("('") + 2, jsCall.lastIndexOf("',")));
        StringBuilder query = new StringBuilder();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (k.equals("url")) continue;
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(k, StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.get(k)), StandardCharsets.UTF_8));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getString("url") + "?" + query).openConnection();
        int status = conn.getResponseCode();
        if (status != 200) {
            bridge.postMessage(new JSONObject().put("error", "ad request failed: HTTP " + status).toString());
            return;
        }
        JSONObject resp = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        if (resp.has("error")) {
            bridge.callback(new JSONObject().put("error", resp).toString());
            return;
        }
        bridge.postMessage(new JSONObject().put("adResponse", resp).toString());
    }
}
