/*
 * Adapts an MMSDK inline banner to the CustomEventBanner contract. loadAd checks the placement ID,
 * initializes the SDK, builds a centered LinearLayout for the InlineAd to render into, picks an ad
 * size from optional width and height params, and requests the ad. The SDK's load, failure, click
 * and leave-application callbacks are forwarded to the stored listener through a main-looper
 * handler, and each one passes the container view. setListener and loadAd share the listener
 * field; loadAd overwrites it, so whichever listener is stored when a callback runs is the one
 * told.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

import java.util.Map;

public class Millennial implements CustomEventBanner {
    /**
     * Static, so one handler tied to the main looper serves every instance; posting through it
     * puts each listener call on the UI thread whatever thread the SDK calls back on.
     */
    private static final Handler  UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Container handed to the listener in each callback; the InlineAd renders into it. It is
     * replaced on every loadAd, and the posted runnables read the field when they run, not when
     * they are posted.
     */
    private LinearLayout mInternalView;
    private CustomEventBannerListener listener;
    public static final String MY_TAG = "BravoTraDemo";

    public Millennial(){
        Log.e(MY_TAG, "dbg: ### Millennial: constructor");
    }

    @Override
    public void setListener(CustomEventBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final Context context, final CustomEventBannerListener customEventBannerListener, final String networkID, final Map<String, Object> params) {
        // Replaces any listener given to setListener; every callback and postError reads this
        // field.
        listener = customEventBannerListener;
        Log.e(MY_TAG, "dbg: ### Millennial: loadAd ###");
        Log.e(MY_TAG, "dbg: ### Millennial: params: " + params);
        Log.e(MY_TAG, "dbg: ### Millennial: networkID: " + networkID);
        String placementID = null;
        // A null or empty ID reports an error and returns before the SDK is initialized or any
        // view is built.
        if(networkID != null && networkID.length() > 0){
            placementID = networkID;
            Log.e(MY_TAG, "dbg: ### Millennial: placementID=" + placementID + " ###");
        }else{
            Log.e(MY_TAG, "dbg: ### Millennial: networkID exception ###");
            postError(new Exception("Millennial: no placement id"));
            return;
        }
        // The context must be an Activity, because of this cast.
        MMSDK.initialize((Activity) context);
        try {
            mInternalView = new LinearLayout(context);
            // Full width and content height, centered horizontally, so a 320-wide banner sits in
            // the middle of a wider slot.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            mInternalView.setLayoutParams(lp);
            InlineAd inlineAd = InlineAd.createInstance(placementID, mInternalView);

            inlineAd.setListener(new InlineAd.InlineListener() {
                @Override
                public void onRequestSucceeded(InlineAd inlineAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: banner loaded ###");
                    // Posting, not calling directly, keeps onBannerLoaded on the main thread.
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override public void run() {
                            listener.onBannerLoaded(mInternalView);
                        }
                    });
                }

                @Override public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus errorStatus) {
                    // The message falls back from the description to the status's toString and
                    // then to fixed text, so the exception passed on carries a message.
                    String msg = errorStatus.getDescription();
                    if (msg == null) {
                        msg = errorStatus.toString();
                    }
                    if (msg == null) {
                        msg = "Load failed";
                    }
                    Log.e(MY_TAG, "dbg: ### Millennial: onRequestFailed: " + msg);
                    // Final so the posted runnable can capture it.
                    final Exception exception = new Exception(msg);
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override public void run() {
                            listener.onBannerError(mInternalView, exception);
                        }
                    });
                }

                @Override public void onClicked(InlineAd inlineAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: banner onClicked ###");
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override public void run() {
                            listener.onBannerClicked(mInternalView);
                        }
                    });
                }

                @Override public void onResize(InlineAd inlineAd, int width, int height) {
                    Log.i(MY_TAG, "Inline Ad starting resize.");
                }

                @Override public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {
                    Log.i(MY_TAG, "Inline Ad resized.");
                }

                @Override public void onExpanded(InlineAd inlineAd) {
                    Log.i(MY_TAG, "Inline Ad expanded.");
                }

                @Override public void onCollapsed(InlineAd inlineAd) {
                    Log.i(MY_TAG, "Inline Ad collapsed.");
                }

                // Leaving the application is the only SDK event reported as onBannerFinished; the
                // resize, expand and collapse events above are only logged.
                @Override public void onAdLeftApplication(InlineAd inlineAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: banner onAdLeftApplication ###");
                    UI_THREAD_HANDLER.post(new Runnable() {
                        @Override public void run() {
                            listener.onBannerFinished();
                        }
                    });
                }
            });

            if (inlineAd != null) {
                InlineAd.InlineAdMetadata inlineAdMetadata = new InlineAd.InlineAdMetadata();
                // Defaults give the standard 320x50 banner when params is null or lacks a key;
                // values that are present must be non-null Integers, since they are cast and
                // unboxed.
                int height = 50;
                int width = 320;
                if(params != null){
                    if(params.containsKey("height")){
                        height = (Integer)params.get("height");
                    }
                    if(params.containsKey("width")){
                        width = (Integer)params.get("width");
                    }
                }

                // Only exact pairs pick the larger sizes, but width 320 with any height up to 50
                // counts as BANNER. For example, 300x250 gives MEDIUM_RECTANGLE, while 320x100
                // matches no branch and falls back to BANNER.
                if(width == 320 && height <= 50){
                    inlineAdMetadata.setAdSize(InlineAd.AdSize.BANNER);
                }else if(width == 300 && height ==100){
                    inlineAdMetadata.setAdSize(InlineAd.AdSize.LARGE_BANNER);
                }else if(width ==300 && height == 250){
                    inlineAdMetadata.setAdSize(InlineAd.AdSize.MEDIUM_RECTANGLE);
                }else if(width == 728 && height == 90){
                    inlineAdMetadata.setAdSize(InlineAd.AdSize.LEADERBOARD);
                }else if(width == 468 && height == 60){
                    inlineAdMetadata.setAdSize(InlineAd.AdSize.FULL_BANNER);
                }else{
                    inlineAdMetadata.setAdSize(InlineAd.AdSize.BANNER);
                }

                // The request is asynchronous; its outcome arrives through the listener set above.
                inlineAd.request(inlineAdMetadata);
            }
        } catch (MMException e) {
            Log.e(MY_TAG, "Error creating inline ad", e);
            // A creation failure goes through the same posted error path as a missing placement
            // ID.
            postError(e);
        }
    }

    // Like the SDK's answers, a failure found here reaches the listener on the main looper.
    private void postError(final Exception exception) {
        UI_THREAD_HANDLER.post(new Runnable() {
            @Override public void run() {
                // mInternalView can still be null here when the failure comes before the container
                // is built, as for a missing placement ID on a first call.
                listener.onBannerError(mInternalView, exception);
            }
        });
    }


}
