package com.zensatia.ads.mediation.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Banner adapters whose host drives them through a pause, a destroy or a second load before the network answers. */
@RunWith(RobolectricTestRunner.class)
public class ZensatiaAdapterLifecycleTest {

	/** The host of one network, with the extras that get an ad from ZensatiaAdaptersTest's table. */
	private static ZensatiaAdaptersTest host(String network) {
		// Builds a fresh host from the row's extras, no-ad extra and click flag. An unknown
		// network name throws.
		for (Object[] row : ZensatiaAdaptersTest.networks()) {
			if (row[0].equals(network)) return new ZensatiaAdaptersTest(network, (String) row[1], (String) row[2], (Boolean) row[3]);
		}
		throw new IllegalArgumentException(network);
	}

	/** Adpopcorn, Cauly and Mezzomedia rebuild a banner that has no ad yet when the activity resumes. */
	@Test
	public void aPauseAndResumeBeforeTheAnswerKeepTheRequest() throws Exception {
		for (String network : asList("Adpopcorn", "Cauly", "Mezzomedia")) {
			ZensatiaAdaptersTest host = host(network);
			// request leaves the answer pending, so pause and resume both happen before it.
			BaseAdView view = host.request(host.extras);
			view.onPause();
			view.onResume();
			ShadowLooper.idleMainLooper();
			assertEquals(network, asList("request", "loaded"), host.heard);
			// One child after resume, not two banners side by side.
			assertEquals(network, 1, view.getChildCount());
		}
	}

	/** Enliple, Freakout and Smaato views destroyed before the answer tell the host nothing more. */
	@Test
	public void destroyedBeforeTheAnswerHearsNoMore() throws Exception {
		for (String network : asList("Enliple", "Freakout", "Smaato")) {
			ZensatiaAdaptersTest host = host(network);
			// Destroyed before the looper runs, so the answer is still pending.
			host.request(host.extras).onDestroy();
			ShadowLooper.idleMainLooper();
			assertEquals(network, asList("request"), host.heard);
		}
	}

	/** Pubmatic destroys the banner that a second load replaces before its answer. */
	@Test
	public void aSecondLoadBeforeTheAnswerGetsOneAnswer() throws Exception {
		ZensatiaAdaptersTest host = host("Pubmatic");
		// The second load reuses the same view and context before the first answer. Two requests,
		// but only one loaded.
		host.request(host.extras).load(host.adctx);
		ShadowLooper.idleMainLooper();
		assertEquals(asList("request", "request", "loaded"), host.heard);
	}

	/** OpenX cannot build its banner view without the ids. */
	@Test
	public void aBannerThatCannotBeBuiltFailsTheLoad() throws Exception {
		ZensatiaAdaptersTest host = host("OpenX");
		// Only a size is given, with no app or banner id, so the load reports failed.
		host.load("openx.banner.size=320x50");
		assertEquals(asList("request", "failed"), host.heard);
	}
}
