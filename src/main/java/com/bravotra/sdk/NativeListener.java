package com.bravotra.sdk;

import android.graphics.Bitmap;

/*
 * Receives the results and clicks of a native ad loaded through {@link Native}.
 */
public interface NativeListener {
    /**
     * Delivered on the main thread once an ad is ready.
     */
    void onNativeReady(Native bravoTraNative, BravoTraNativeObject bravoTraNativeObject);

    /**
     * The form without the Native; Native calls the one above.
     */
    default void onNativeReady(BravoTraNativeObject bravoTraNativeObject) {
    }

    /**
     * The object argument may be null when no ad was found.
     */
    void onNativeError(BravoTraNativeObject bravoTraNativeObject, Exception e);

    void onNativeClick(BravoTraNativeObject bravoTraNativeObject);

    void onNativeIcon(Bitmap icon);

    void onNativeMain(Bitmap main);
}
