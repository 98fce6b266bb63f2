/*
 * Sends one HTTP request per get, post or getBitmap call, each on a new worker thread, and hands
 * the answer to the main thread. Callers set headers and the JSON body first. run then connects
 * through open, which applies route and the timeouts. It writes the body for POST, turns a status
 * of 400 or more into an error and reads the whole body with read. route is also used on its own
 * by BannerProxyFactory, so cached videos come from the same redirected server.
 */
package com.bravotra.sdk.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of the SDK (pixels, posts, images), run off the main thread; the callback, if
 * any, is called on the main thread.
 */
public class BravoTraRequest {

    /**
     * Where the SDK's server addresses go: null keeps them as written; "http://127.0.0.1:PORT"
     * sends every request to that server instead (scheme, host and port are replaced, path and
     * query stay).
     */
    public static String server = null;

    private final String url;
    /**
     * Copied onto the connection on the worker thread when the request runs, except any
     * Content-Length entry.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Sent only by post; get and getBitmap ignore it, and post without it sends no body.
     */
    private JSONObject data;
    /**
     * Bound to the main looper, so callbacks land on the main thread whichever thread built the
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BravoTraRequest(String url) {
        this.url = url;
    }

    public BravoTraRequest(Context context, String url) {
        this(url);
    }

    /** The address a request for url really goes to, after {@link #server}. */
    public static String route(String url) {
        if (server == null || url == null) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        int end = url.indexOf('/', start + 3);
        return server + (end < 0 ? "" : url.substring(end));
    }

    /** A connection to {@link #route}(url) with the SDK's timeouts, not yet connected. */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
        // A connect or read slower than 10 s throws a timeout, which run reports through onError.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void get(AsyncCallback callback) {
        run("GET", callback, null);
    }

    public void post(AsyncCallback callback) {
        run("POST", callback, null);
    }

    public void getBitmap(AsyncCallbackBitmap callback) {
        run("GET", null, callback);
    }

    /**
     * Each call starts its own thread, so calling get twice sends two requests; with both
     * callbacks null the request still goes out and its answer is dropped.
     */
    private void run(final String method, final AsyncCallback callback, final AsyncCallbackBitmap bitmapCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod(method);
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        // The length is left to the connection, which takes it from the
                        // fixed-length mode below.
                        if (!h.getKey().equalsIgnoreCase("Content-Length")) conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    if (method.equals("POST") && data != null) {
                        byte[] body = data.toString().getBytes(StandardCharsets.UTF_8);
                        conn.setDoOutput(true);
                        // The length counts UTF-8 bytes, not characters: {"u":"é"} is 9 characters
                        // but 10 bytes.
                        conn.setFixedLengthStreamingMode(body.length);
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    final int status = conn.getResponseCode();
                    // An error body is never read; a 404 reaches onError as "HTTP 404 for " plus
                    // the unrouted url.
                    if (status >= 400) throw new IOException("HTTP " + status + " for " + url);
                    final byte[] bytes = read(conn.getInputStream());
                    final Map<String, List<String>> responseHeaders = conn.getHeaderFields();
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap callback wins when set; bytes that BitmapFactory cannot
                            // decode arrive as a null image.
                            if (bitmapCallback != null) {
                                bitmapCallback.onComplete(status, BitmapFactory.decodeByteArray(bytes, 0, bytes.length), responseHeaders);
                            } else if (callback != null) {
                                callback.onComplete(status, new String(bytes, StandardCharsets.UTF_8), responseHeaders);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmapCallback != null) bitmapCallback.onError(e);
                            else if (callback != null) callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** All of in, which it closes. */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
