package com.bravotra.sdk.networking;

import java.util.List;
import java.util.Map;

/**
 * Answer of a {@link BravoTraRequest}, delivered on the main thread.
 */
public interface AsyncCallback {

    /**
     * statusCode is always below 400, and response is the body as a UTF-8 String.
     */
    void onComplete(int statusCode, Object response, Map<String, List<String>> headers);

    void onError(Exception exception);
}
