/*
 * Sets an empty LinearLayout as content and creates one Interstitial whose listener shows it as
 * soon as onInterstitialLoaded arrives. Loading starts with the "invh" extra. Pause and resume are
 * passed to the interstitial in the same order BannerExampleActivity uses for its banner.
 */
package com.bravotra.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;

/**
 * An app screen that loads a BravoTra interstitial for the inventory hash in its intent's "invh"
 * extra, shows it once it is ready and prints every listener callback.
 */
public class InterstitialExampleActivity extends Activity {
    public Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LinearLayout(this));

        interstitial = new Interstitial(this);
        // The listener is registered before load(), so the loaded callback that triggers show()
        // cannot be missed.
        interstitial.setListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded(Interstitial unit) {
                // isReady is printed before show() is called, so the log records the ready state
                // at the moment loading finished.
                System.out.println("listener: onInterstitialLoaded, isReady " + unit.isReady());
                unit.show();
            }

            @Override
            public void onInterstitialFailed(Interstitial unit, Exception e) {
                System.out.println("listener: onInterstitialFailed(" + e.getMessage() + ")");
            }

            @Override
            public void onInterstitialShown(Interstitial unit) {
                System.out.println("listener: onInterstitialShown");
            }

            @Override
            public void onInterstitialClosed(Interstitial unit) {
                System.out.println("listener: onInterstitialClosed");
            }

            @Override
            public void onInterstitialFinished() {
                System.out.println("listener: onInterstitialFinished");
            }

            @Override
            public void onInterstitialClicked(Interstitial unit) {
                System.out.println("listener: onInterstitialClicked");
            }
        });
        // The inventory hash goes to load() directly; a missing extra passes null.
        interstitial.load(getIntent().getStringExtra("invh"));
    }

    @Override
    protected void onPause() {
        // The interstitial is paused before super.onPause and resumed after super.onResume, so its
        // own pause and resume sit inside the activity's resumed span.
        interstitial.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitial.onResume();
    }
}
