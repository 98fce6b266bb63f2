package com.bravotra.sdk.networking;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * Answer of {@link BravoTraRequest#getBitmap}, delivered on the main thread.
 */
public interface AsyncCallbackBitmap {

    /**
     * image is null when the body cannot be decoded, and statusCode is below 400.
     */
    void onComplete(int statusCode, Bitmap image, Map<String, List<String>> headers);

    void onError(Exception e);
}
