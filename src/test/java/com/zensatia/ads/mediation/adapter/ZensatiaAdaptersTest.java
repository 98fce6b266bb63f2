/*
 * Parameterized Robolectric tests run once per row of networks(). Each row names a network, the
 * extras that get an ad, an extra that gets none, and whether taps reach the host. request parses
 * the space-separated key=value extras into a map and builds the <network>AdView class from this
 * package with a fresh activity. It then calls onCreated and load with one AdContext. load also
 * idles the main looper so the answer arrives, and listener events are collected as strings in
 * heard.
 */
package com.zensatia.ads.mediation.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zensatia.ads.mediation.AdContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each banner adapter as the zensatia host drives it, against its network's stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ZensatiaAdaptersTest {

	/**
	 * The "{0}" pattern labels each run with its network name.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> networks() {
		// network, extras that get an ad, the extra that gets none, whether taps reach the host
		return asList(new Object[][] {
				{"Adfit", "adfit.banner.id=DAN-1 adfit.banner.size=320x50", "adfit.banner.id=", true},
				{"Admob", "admob.banner.id=unit-1 admob.banner.size=320x100 admob.banner.type=LARGE_BANNER", "admob.banner.id=", true},
				{"Adpie", "adpie.app.id=app-1 adpie.banner.id=slot-1 adpie.banner.size=320x50", "adpie.banner.id=", true},
				{"Adpopcorn", "adpopcorn.app.placementId=pl-1 adpopcorn.banner.size=320x100", "adpopcorn.app.placementId=", false},
				{"Amazon", "amazon.app.id=key-1 amazon.app.test=true amazon.banner.size=300x250", "amazon.app.id=", false},
				{"Applovin", "applovin.banner.id=zone-1 applovin.banner.size=320x50", "applovin.banner.id=", true},
				{"Appnext", "appnext.banner.id=pl-1", "appnext.banner.id=", true},
				{"Buzzvil", "buzzvil.banner.id=unit-1", "buzzvil.banner.id=", true},
				{"Cauly", "cauly.banner.id=CAULY cauly.banner.size=320x50", "cauly.banner.id=", false},
				{"Criteo", "criteo.banner.id=123 criteo.banner.size=320x50", "criteo.banner.id=0", true},
				{"Enliple", "enliple.app.id=media-1 enliple.banner.size=320x50", "enliple.app.id=", true},
				{"Facebook", "facebook.banner.id=pl-1 facebook.banner.size=320x50", "facebook.banner.id=", true},
				{"Freakout", "freakout.app.id=media-1 freakout.framework.id=spot-1", "freakout.framework.id=", true},
				{"Inmobi", "inmobi.app.id=acc-1 inmobi.banner.id=1234 inmobi.banner.size=320x50", "inmobi.banner.id=0", true},
				{"Mezzomedia", "mezzomedia.app.publisherCode=100 mezzomedia.banner.mediaCode=200 mezzomedia.banner.sectionCode=300", "mezzomedia.banner.sectionCode=0", false},
				{"Mopub", "mopub.banner.id=unit-1 mopub.banner.size=320x50", "mopub.banner.id=", true},
				{"MopubMediation", "mopubmediation.banner.id=unit-1", "mopubmediation.banner.id=", true},
				{"Onnuri", "onnuri.app.id=key-1 onnuri.banner.id=unit-1", "onnuri.banner.id=", true},
				{"OpenX", "openx.app.id=ox.test openx.banner.id=unit-1 openx.banner.size=320x50", "openx.banner.id=", true},
				{"Pubmatic", "pubmatic.app.id=https://store.test/app pubmatic.publisher.id=pub-1 pubmatic.profile.id=42 pubmatic.unit.id=unit-1", "pubmatic.profile.id=0", true},
				{"Smaato", "smaato.app.id=1100 smaato.banner.id=1300 smaato.banner.size=320x50", "smaato.banner.id=0", false},
		});
	}

	private final String network;
	/**
	 * extras and adctx are package-visible so the lifecycle tests can reuse a host's extras and
	 * its last AdContext.
	 */
	final String extras;
	private final String noAdExtra;
	private final boolean reportsClicks;
	final List<String> heard = new ArrayList<>();
	AdContext adctx;

	public ZensatiaAdaptersTest(String network, String extras, String noAdExtra, boolean reportsClicks) {
		this.network = network;
		this.extras = extras;
		this.noAdExtra = noAdExtra;
		this.reportsClicks = reportsClicks;
	}

	/** Does the host's part: creates the adapter by network name, onCreated, then load; the answer is yet to come. */
	BaseAdView request(String extras) throws Exception {
		Map<String, String> map = new HashMap<>();
		for (String extra : extras.split(" ")) {
			// Each pair is split at its first '=', so an empty value such as "x.banner.id=" maps
			// to an empty string, and a later pair with the same key replaces the earlier one; a
			// token without '=' makes substring throw.
			map.put(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The class name is the package plus the network plus "AdView"; a row naming a network
		// without such a class fails with ClassNotFoundException.
		BaseAdView view = (BaseAdView) Class.forName(getClass().getPackage().getName() + "." + network + "AdView")
				.getConstructor(Context.class).newInstance(activity);
		view.setListener((v, event) -> heard.add(event));
		adctx = new AdContext(map, false);
		// onCreated runs before load, which is the order the host uses, and both receive the same
		// AdContext.
		view.onCreated(adctx);
		view.load(adctx);
		return view;
	}

	BaseAdView load(String extras) throws Exception {
		BaseAdView view = request(extras);
		ShadowLooper.idleMainLooper();
		return view;
	}

	/** Taps the first view that listens for taps, as a user taps the ad. */
	private static boolean tap(View view) {
		// Depth-first: the view itself if it has click listeners, otherwise its children in order,
		// stopping at the first whose tap returns true.
		if (view.hasOnClickListeners()) return view.performClick();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i))) return true;
		}
		return false;
	}

	@Test
	public void loadsAnAdAndReportsTaps() throws Exception {
		BaseAdView view = load(extras);
		assertEquals(asList("request", "loaded"), heard);

		tap(view);
		// Networks whose row says taps are not reported must leave heard unchanged after the tap.
		assertEquals(reportsClicks ? asList("request", "loaded", "clicked") : asList("request", "loaded"), heard);
		view.onPause();
		view.onResume();
		view.onDestroy();
		// After onDestroy the adapter is expected to have removed every child view.
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void reportsNoAd() throws Exception {
		// The no-ad extra is appended last, so it replaces the same key from extras, for example
		// turning a banner id into an empty string or 0.
		load(extras + " " + noAdExtra);
		assertEquals(asList("request", "failed"), heard);
	}
}
