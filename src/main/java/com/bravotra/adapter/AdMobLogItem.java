/*
 * Builds the JSON records that the adapter posts as remote log entries. One form describes a
 * request by its WebView user agent and identifiers. The other describes a failure by the
 * exception text and its stack frames. Both return null if any step throws.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMobLogItem {

    /**
     * Indexed by the int code given to report: 0 request, 1 error, 2 no fill, 3 loaded; the shown
     * code never passes 4.
     */
    public static final String[] short_message =
            {"onRequest","onError","noFill","onLoaded","onInit"};

    public static JSONObject getJSON(Context c, String id, String invh, String shmsg, String fclt, Bundle pubId) {
        try {

            JSONObject json = new JSONObject();
            // A WebView is created only to read its default user agent, so the Context must be
            // able to host one.
            json.put("ua", new WebView(c).getSettings().getUserAgentString());
            json.put("id", id);
            json.put("host",c.getPackageName());
            json.put("core","Core_3.1.5");
            json.put("invh",invh);
            json.put("short_message",shmsg);
            json.put("facility",fclt);
            // A null Bundle throws here, so the method returns null.
            json.put("pubId",pubId.toString());

            return json;
        } catch (Throwable e) {
        }
        return null;
    }
    public static JSONObject getJSON(Context c, String id, String invh, String shmsg, String fclt, Bundle pubId, Exception err) {
        try {
            JSONArray stack = new JSONArray();

            StackTraceElement[] ste = err.getStackTrace();
            String frame = "";
            for (StackTraceElement s : ste) {
                // Each frame becomes one string such as "a.B, B.java:12 >> m()".
                frame =
                        s.getClassName() +
                        ", "+s.getFileName() +
                        ":"+s.getLineNumber()+
                        " >> "+s.getMethodName() +
                        "()";

                stack.put(frame);
            }

            JSONObject json = new JSONObject();
            // In the error form, "ua" carries the exception's toString and "core" carries the
            // frame array.
            json.put("ua", err.toString());
            json.put("id", id);
            json.put("host",c.getPackageName());
            json.put("core",stack);
            json.put("invh",invh);
            json.put("short_message",shmsg);
            json.put("facility",fclt);
            json.put("pubId",pubId.toString());

            return json;
        } catch (Throwable e) {
        }
        return null;
    }
}
