package com.bravotra.sdk.javascriptengine;

/**
 * Told when a script that the engine fetched has run (err null), or why it could not be fetched.
 */
public interface JavascriptEngineCallback {
    /**
     * err and response arrive in one call; err is null when the script ran.
     */
    void onResponse(Exception err, String response);
}
