package com.bravotra.sdk.javascriptengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravotra.sdk.networking.AsyncCallback;
import com.bravotra.sdk.networking.BravoTraRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the SDK's ad scripts in a web view that is never shown. The script reaches Java through
 * the objects added with addJSInterface (the engine itself is "Engine"); Java answers a script's
 * call with callCallback, which calls window.engineCallback(id, error[, response]).
 */
public class JavascriptEngine {

    public interface OnReadyCallback {
        void onReady(JavascriptEngine caller);
    }

    /**
     * All WebView work is posted here, since the WebView belongs to the main thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final WebView webView;
    private boolean ready = false;

    public JavascriptEngine(Context context, final OnReadyCallback cb) throws JavascriptEngineInitException {
        this.context = context;
        try {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Throwable e) {
            // Any failure to create or set up the WebView is reported as this exception.
            throw new JavascriptEngineInitException(e);
        }
        addJSInterface(this, "Engine");
        // Posted rather than called, so when built on the main thread cb runs after every
        // constructor, including the subclass's, has finished.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                cb.onReady(JavascriptEngine.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void addJSInterface(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    /** Fetches the script at url, runs it and then tells cb (with the error if it could not). */
    public void evaluateFromURL(String url, final JavascriptEngineCallback cb) {
        new BravoTraRequest(context, url).get(new AsyncCallback() {
            @Override
            public void onComplete(int statusCode, Object response, Map<String, List<String>> headers) {
                // Any completed request counts as success. The body is queued to run before cb is
                // told, so main-thread work that cb posts runs after the script.
                evaluate(response.toString());
                cb.onResponse(null, response.toString());
            }

            @Override
            public void onError(Exception exception) {
                cb.onResponse(exception, null);
            }
        });
    }

    /** Runs script in the engine's page, on the main thread. */
    public void evaluate(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public void callCallback(String cbId) {
        // "null" is the JavaScript literal meaning no error.
        callCallback(cbId, "null");
    }

    /** err is a JavaScript expression, such as jsString(message) or "null". */
    public void callCallback(String cbId, String err) {
        // err is inserted as it stands, so it must already be a valid JavaScript expression.
        evaluate("window.engineCallback(" + jsString(cbId) + ", " + err + ");");
    }

    /** s as a JavaScript string literal. */
    public String jsString(String s) {
        // Quotes, backslashes and control characters are escaped, so the value cannot end the
        // literal early.
        return JSONObject.quote(s);
    }

    /**
     * An HTTP request for the script: GET, or POST of the JSON body. With a cbId the answer goes
     * back to the script as window.engineCallback(cbId, error, responseText).
     */
    @JavascriptInterface
    public void request(String url, String body, String method, final String cbId) {
        BravoTraRequest req = new BravoTraRequest(context, url);
        AsyncCallback answer = new AsyncCallback() {
            @Override
            public void onComplete(int statusCode, Object response, Map<String, List<String>> headers) {
                if (cbId != null) {
                    evaluate("window.engineCallback(" + jsString(cbId) + ", null, " + jsString(response.toString()) + ");");
                }
            }

            @Override
            public void onError(Exception exception) {
                Log.d("BravoTraEngine", "request failed: " + exception);
                if (cbId != null) {
                    // A null message is sent as the text "null".
                    callCallback(cbId, jsString(String.valueOf(exception.getMessage())));
                }
            }
        };
        if ("POST".equalsIgnoreCase(method)) {
            try {
                req.setData(new JSONObject(body));
            } catch (JSONException e) {
                answer.onError(e);
                return;
            }
            req.post(answer);
        } else {
            req.get(answer);
        }
    }
}
