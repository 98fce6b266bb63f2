package com.bravotra.sdk.javascriptengine;

/**
 * The engine's web view could not be made (no WebView on the device).
 */
public class JavascriptEngineInitException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the failure that stopped the web view stays as
     * the cause.
     */
    public JavascriptEngineInitException(Throwable cause) {
        super(cause);
    }
}
