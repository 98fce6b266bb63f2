/*
 * Builds a FrameLayout holding one TextView, appends it to the given screen and loads a Native ad
 * with itself as listener. When onNativeReady arrives, it writes the ad's texts and URLs into the
 * TextView and registers the whole frame for interaction. The other callbacks only log.
 */
package com.bravotra.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotra.sdk.BravoTraNativeObject;
import com.bravotra.sdk.Native;
import com.bravotra.sdk.NativeListener;

/**
 * The app's native ad: loads one for the inventory hash, shows its texts in a view of the screen,
 * registers that view for clicks and prints every listener callback.
 */
public class NativeExample implements NativeListener {
    public final Native nativeAd;
    public final FrameLayout adView;
    public final TextView texts;

    /**
     * The views are created and attached before load(), so onNativeReady always has a TextView to
     * write into.
     */
    public NativeExample(Activity activity, LinearLayout screen, String invh) {
        adView = new FrameLayout(activity);
        texts = new TextView(activity);
        adView.addView(texts);
        screen.addView(adView);
        nativeAd = new Native(activity);
        nativeAd.setListener(this);
        nativeAd.load(invh);
    }

    @Override
    public void onNativeReady(Native bravoTraNative, BravoTraNativeObject ad) {
        System.out.println("listener: onNativeReady(" + ad.getText_headline() + ")");
        // Gives five lines: for example headline "Hi", description "Text", advertiser "Shop",
        // rating "4.5" and call to action "Go" give "Hi", "Text", "Shop - rating 4.5 - [Go]", then
        // "icon <url>" and "image <url>". A null getter prints as "null".
        texts.setText(ad.getText_headline() + "\n" + ad.getText_description() + "\n" + ad.getText_advertiser()
                + " - rating " + ad.getText_rating() + " - [" + ad.getText_cta() + "]\nicon " + ad.getIcon_url()
                + "\nimage " + ad.getMain_url());
        // The FrameLayout, not the TextView, is registered; NativeExampleRun performs its click on
        // that same adView.
        bravoTraNative.registerViewForInteraction(adView);
    }

    @Override
    public void onNativeError(BravoTraNativeObject ad, Exception e) {
        System.out.println("listener: onNativeError(" + e.getMessage() + ")");
    }

    @Override
    public void onNativeClick(BravoTraNativeObject ad) {
        System.out.println("listener: onNativeClick(" + ad.getClick_url() + ")");
    }

    @Override
    public void onNativeIcon(Bitmap icon) {
        System.out.println("listener: onNativeIcon");
    }

    @Override
    public void onNativeMain(Bitmap main) {
        System.out.println("listener: onNativeMain");
    }
}
