package com.bravotra.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** The native ad part of the example run: waits for the ad, prints what it shows, taps it. */
class NativeExampleRun {

    static void run(NativeExample example) throws InterruptedException {
        // Empty texts mean onNativeReady has not run yet. Waits up to 500 rounds of about 10 ms,
        // then prints whatever is there.
        for (int i = 0; i < 500 && example.texts.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("native ad on screen:\n  " + example.texts.getText().toString().replace("\n", "\n  "));

        // the user taps the native ad
        example.adView.performClick();
        BannerExample.idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("browser opened: " + (browser == null ? null : browser.getData()));
    }
}
