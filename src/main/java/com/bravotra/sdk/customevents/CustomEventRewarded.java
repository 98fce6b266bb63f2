/*
 * Adapter contract for a third-party rewarded ad: load with listener and network id, then show.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;

import java.util.Map;

public interface CustomEventRewarded {
    void loadRewarded(Context context, CustomEventRewardedListener listener, String networkId, Map<String, Object> extras);
    void showRewarded();
}
