/*
 * Logs WebView console messages and load progress, and calls the ready callback given at
 * construction when progress reaches 100.
 */
package com.bravotra.sdk.webview;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BravoTraWebChromeClient extends WebChromeClient {
    public BravoTraWebChromeClient(ReadyCallback cb) {
        this.cb = cb;
    }
    ReadyCallback cb;
    public interface ReadyCallback {
        void onReady();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String msg = consoleMessage.message();

        Log.d("BravoTraConsole", "CONSOLE>>> " + msg);
        // Returns the superclass result, so default console handling still applies after logging.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d("BravoTraWebView", "Loading progress: " + newProgress);

        // Runs the callback on each report of exactly 100, with no flag limiting it to once.
        if (newProgress == 100) {
            Log.d("BravoTraWebView", "Loading done at 100");
            cb.onReady();
        }

        super.onProgressChanged(view, newProgress);
    }
}
