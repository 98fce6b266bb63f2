/*
 * Callbacks a rewarded adapter reports: load success or failure, shown, clicked, closed, and
 * finished, the only one without a caller.
 */
package com.bravotra.sdk.customevents;

public interface CustomEventRewardedListener {
    void onRewardedLoaded(CustomEventRewarded caller);
    void onRewardedFailed(CustomEventRewarded caller, Exception error);
    void onRewardedClosed(CustomEventRewarded caller);
    void onRewardedFinished();
    void onRewardedClicked(CustomEventRewarded caller);
    void onRewardedShown(CustomEventRewarded caller);
}
