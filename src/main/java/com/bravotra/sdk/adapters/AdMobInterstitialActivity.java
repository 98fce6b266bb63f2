package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;

import org.json.JSONArray;

/**
 * Full-screen host for a BravoTra interstitial; it reports each Banner event to
 * AdMobInterstitialAdapter by local broadcast.
 * Full-screen host for an interstitial shown through a BravoTra Banner; the adapter launches it with
 * the inventory hash and optional location as intent extras.
 */
public class AdMobInterstitialActivity extends Activity {

    /**
     * Action string shared with AdMobInterstitialAdapter's receiver filter; both sides must use
     * this same value for clicks to arrive.
     */
    public static final String BRAVOTRA_INTERSTITIAL_EVENT = "mobgox-interstitial-event";
    private Banner ad;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("BravoTraLog", "inter activity >>> started");

        Window w = getWindow();
        // Transparent window background so only the black Banner area is drawn.
        w.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int orientation = getResources().getConfiguration().orientation;

        // The banner size follows the current orientation: 320x480 in portrait, 480x320 in
        // landscape. Any other orientation value leaves ad null and the next line throws.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Orientation is locked to portrait to match the 320x480 ad size.
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ad = new Banner(this, 320, 480);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ad = new Banner(this, 480, 320);
        }


        ad.setInventoryHash(getIntent().getStringExtra("invh"));
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        ad.setBackgroundColor(Color.BLACK);
        setContentView(ad);
        Log.d("BravoTraLog", "inter activity >>> init ad");
        final Activity self = this;
        ad.setListener(new BannerListener() {
            @Override
            public void onBannerError(View v, Exception e) {
                Log.e("BravoTraLog", "inter activity >>> err", e);
                // The exception message is forwarded as "data"; the adapter uses it to choose
                // between no-fill and internal error.
                sendMessage("error", e.getMessage());
                // On error or close the activity finishes itself; load, finish and click events
                // leave it open.
                self.finish();
            }

            @Override
            public void onBannerLoaded(View v) {
                Log.d("BravoTraLog", "inter activity >>> banner loaded");
                sendMessage("loaded");
            }

            @Override
            public void onBannerClosed(View v) {
                Log.d("BravoTraLog", "inter activity >>> banner closed");
                sendMessage("closed");
                self.finish();
            }

            @Override
            public void onBannerFinished(View v) {
                sendMessage("finished");
            }

            @Override
            public void onBannerClicked(View v) {
                Log.d("BravoTraLog", "inter activity >>> banner clicked");
                // Clicks leave this activity through a local broadcast, since the adapter holds no
                // reference to it.
                sendMessage("clicked");
            }

            @Override
            public boolean onCustomEvent(JSONArray data) {
                return false;
            }
        });
        ad.setSkip(true);

        // Location is used only when both extras are present, so the 0 defaults are never applied.
        // Location is applied only when both extras exist; getDoubleExtra's default of 0 is never
        // used as a coordinate.
        if (getIntent().hasExtra("lon") && getIntent().hasExtra("lat")) {
            ad.setLongitude(String.valueOf(getIntent().getDoubleExtra("lon", 0)));
            ad.setLatitude(String.valueOf(getIntent().getDoubleExtra("lat", 0)));
        }

        Log.d("BravoTraLog", "inter activity >>> load ad");
        ad.load();
    }

    private void sendMessage(String msg) {
        sendMessage(msg, null);
    }

    private void sendMessage(String msg, String data) {
        Log.d("BravoTraLog", "inter activity >>> Broadcasting message: "+ msg);
        Intent intent = new Intent(BRAVOTRA_INTERSTITIAL_EVENT);
        intent.putExtra("message", msg);
        // A null or empty data string is left out of the intent, so the receiver reads null for
        // "data".
        // An empty or null extra is left out of the intent entirely.
        if (data != null && data.length() > 0) {
            intent.putExtra("data", data);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity's own pause.
        // The ad is paused before the activity's own pause handling.
        ad.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ad.onResume();
    }
}
