/*
 * Makes a plain LinearLayout the whole screen (horizontal by default), adds a 320x50 Banner to it
 * and then a NativeExample, and gives both the same "invh" intent extra. The activity passes its
 * pause, resume and destroy on to the banner. The banner and nativeExample fields are public
 * because the Robolectric runs read them straight from the activity.
 */
package com.bravotra.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An app screen that shows a BravoTra banner (320x50) for the inventory hash in its intent's
 * "invh" extra and prints every listener callback.
 */
public class BannerExampleActivity extends Activity {
    public Banner banner;
    public NativeExample nativeExample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        setContentView(screen);

        banner = new Banner(this, 320, 50);
        // The listener is set before load(), so any callback that load() brings about already
        // finds it.
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerError(View banner, Exception e) {
                System.out.println("listener: onBannerError(" + e.getMessage() + ")");
            }

            @Override
            public void onBannerLoaded(View banner) {
                System.out.println("listener: onBannerLoaded");
            }

            @Override
            public void onBannerClosed(View banner) {
                System.out.println("listener: onBannerClosed");
            }

            @Override
            public void onBannerFinished(View banner) {
                System.out.println("listener: onBannerFinished");
            }

            @Override
            public void onBannerClicked(View banner) {
                System.out.println("listener: onBannerClicked");
            }

            @Override
            public boolean onCustomEvent(JSONArray events, JSONObject adObj) {
                System.out.println("listener: onCustomEvent(" + events + ")");
                return false;
            }
        });
        screen.addView(banner);
        // getStringExtra yields null when the intent has no "invh" extra, and that null reaches
        // both setInventoryHash and NativeExample unchanged.
        banner.setInventoryHash(getIntent().getStringExtra("invh"));
        banner.load();
        nativeExample = new NativeExample(this, screen, getIntent().getStringExtra("invh"));
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity's own onPause and resumed only after
        // super.onResume, so its pause and resume both fall inside the activity's resumed span.
        banner.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.onResume();
    }

    @Override
    protected void onDestroy() {
        // The banner's onDestroy runs before the activity's own, the same order as in onPause.
        banner.onDestroy();
        super.onDestroy();
    }
}
