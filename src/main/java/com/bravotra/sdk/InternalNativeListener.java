package com.bravotra.sdk;

/**
 * Hears when BuildNativeRequest has built the native ad request URL.
 */
public interface InternalNativeListener {
    /**
     * Called from build() with the full URL, every query parameter included.
     */
    void onRequestReady(String request);
}
