package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BravoTraLog", "inter activity >>> started");
        Window w = getWindow();
        // Transparent window background so only the black Banner area is drawn.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ad = new Banner(this, 320, 480);
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Orientation is locked to portrait to match the 320x480 ad size.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ad.setBackgroundColor(Color.BLACK);
        setContentView(ad);
        Log.d("BravoTraLog", "inter activity >>> init ad");
        final Activity self = this;
        ad.setListener(new BannerListener() {
            @Override
            public void onBannerLoaded(View v) {
                Log.d("BravoTraLog", "inter activity >>> banner loaded");
            }

            @Override
            public void onBannerError(View v, Exception e) {
                Log.e("BravoTraLog", "inter activity >>> err", e);
                // Errors, closes and finishes all end the activity, so the user never sees an
                // empty screen.
                self.finish();
            }

            @Override
            public void onBannerClosed(View v) {
                self.finish();
            }

            @Override
            public void onBannerFinished() {
                self.finish();
            }

            @Override
            public void onBannerClicked(View v) {
                // Clicks leave this activity through a local broadcast, since the adapter holds no
                // reference to it.
                sendMessage("clicked");
            }

            @Override
            public boolean onCustomEvent(JSONArray params) {
                return false;
            }
        });
        ad.setSkip(true);
        // Location is applied only when both extras exist; getDoubleExtra's default of 0 is never
        // used as a coordinate.
        if (this.getIntent().hasExtra("lon") && this.getIntent().hasExtra("lat")) {
            ad.setLongitude(this.getIntent().getDoubleExtra("lon", 0));
            ad.setLatitude(this.getIntent().getDoubleExtra("lat", 0));
        }
        Log.d("BravoTraLog", "inter activity >>> load ad");
        ad.load(this.getIntent().getStringExtra("invh"));

    }

    private void sendMessage(String msg) {
        sendMessage(msg, null);
    }


    private void sendMessage(String msg, String extra) {
        Log.d("BravoTraLog", "inter activity >>> Broadcasting message: " + msg);
        Intent intent = new Intent(BRAVOTRA_INTERSTITIAL_EVENT);
        intent.putExtra("message", msg);
        // An empty or null extra is left out of the intent entirely.
        if (extra != null && extra.length() > 0) {
            intent.putExtra("data", extra);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity's own pause handling.
        ad.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
