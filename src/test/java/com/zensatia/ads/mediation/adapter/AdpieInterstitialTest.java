/*
 * A Robolectric test of the interstitial adapter through one full cycle. It requests the ad with
 * app and slot ids, loads it, shows it as a dialog, taps the first child of the dialog's content
 * and dismisses it. A second show() must add nothing. Each listener event is appended to heard,
 * and the whole sequence is compared at the end.
 */
package com.zensatia.ads.mediation.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.zensatia.ads.mediation.AdContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdpieInterstitialTest {

	@Test
	public void loadsShowsAndIsDismissed() {
		List<String> heard = new ArrayList<>();
		Map<String, String> extras = new HashMap<>();
		extras.put("adpie.app.id", "app-1");
		extras.put("adpie.interstitial.id", "slot-1");
		AdpieInterstitial interstitial = new AdpieInterstitial();
		interstitial.setListener((i, event) -> heard.add(event));

		interstitial.requestInterstitial(Robolectric.buildActivity(Activity.class).setup().get(), new AdContext(extras, false));
		// Idling lets the loaded answer arrive before show() is called.
		ShadowLooper.idleMainLooper();
		interstitial.show();
		ShadowLooper.idleMainLooper();
		// The shown ad is the latest dialog Robolectric recorded.
		Dialog ad = ShadowDialog.getLatestDialog();
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ad.dismiss();
		ShadowLooper.idleMainLooper();
		// shown once: a second show() has no loaded ad
		interstitial.show();
		assertEquals(asList("request", "loaded", "shown", "clicked", "dismissed"), heard);
	}
}
