package com.bravotra.sdk.javascriptengine;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * What the engine's scripts may ask of the device, bridged as "System".
 */
public class SystemAPI {

    private final Context context;

    public SystemAPI(Context context) {
        this.context = context;
    }

    /** The app's package name. */
    @JavascriptInterface
    public String bundleId() {
        return context.getPackageName();
    }

    /**
     * Script messages go to the debug log under the BravoTraEngine tag; only methods with this
     * annotation can be called from scripts.
     */
    @JavascriptInterface
    public void log(String message) {
        Log.d("BravoTraEngine", message);
    }
}
