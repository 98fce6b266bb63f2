/*
 * Runs each mediation adapter the way a host app would, printing every event the host is told
 * about. run picks the networks, adContext turns each line of EXTRAS into the AdContext that is
 * handed to every lifecycle call, and showBanner or showInterstitial drives one ad. Most steps are
 * followed by an idle of the main looper, so callbacks the adapter posted are delivered and
 * printed in step order. describe and tap walk the adapter's view tree recursively: one to print
 * it, the other to click the first clickable view.
 */
package com.bravotra.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.adapter.AdpieInterstitial;
import com.zensatia.ads.mediation.adapter.BaseAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does the zensatia mediation host's part under Robolectric: for each network (or only the one
 * named by -Dnetwork=Name) it creates com.zensatia.ads.mediation.adapter.<Name>AdView with the
 * extras that adapter reads, drives its lifecycle (onCreated, load, a tap on the ad, onPause,
 * onResume, a refresh load, onDestroy) against the network SDK stand-ins, and prints what the host
 * hears; then it requests, shows, taps and closes the Adpie interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class ZensatiaHostExample {

    /**
     * A LinkedHashMap keeps the networks in the order they are put, so they run and print in that
     * order. Each key must match the adapter class name exactly, because showBanner builds the
     * class name from it.
     */
    private static final Map<String, String> EXTRAS = new LinkedHashMap<>();

    static {
        EXTRAS.put("Adfit", "adfit.banner.id=DAN-1 adfit.banner.size=320x50");
        EXTRAS.put("Admob", "admob.banner.id=unit-1 admob.banner.size=320x50 admob.banner.type=BANNER");
        EXTRAS.put("Adpie", "adpie.app.id=app-1 adpie.banner.id=slot-1 adpie.banner.size=320x50");
        EXTRAS.put("Adpopcorn", "adpopcorn.app.placementId=pl-1 adpopcorn.banner.size=320x50");
        EXTRAS.put("Amazon", "amazon.app.id=key-1 amazon.app.test=true amazon.banner.size=320x50");
        EXTRAS.put("Applovin", "applovin.app.id=app-1 applovin.banner.id=zone-1 applovin.banner.size=320x50");
        EXTRAS.put("Appnext", "appnext.banner.id=pl-1 appnext.app.test=true");
        EXTRAS.put("Buzzvil", "buzzvil.banner.id=unit-1");
        EXTRAS.put("Cauly", "cauly.banner.id=CAULY cauly.banner.size=320x50");
        EXTRAS.put("Criteo", "criteo.banner.id=123 criteo.banner.size=320x50 criteo.app.test=true");
        EXTRAS.put("Enliple", "enliple.app.id=media-1 enliple.banner.size=320x50");
        EXTRAS.put("Facebook", "facebook.banner.id=pl-1 facebook.banner.size=320x50");
        EXTRAS.put("Freakout", "freakout.app.id=media-1 freakout.framework.id=spot-1");
        EXTRAS.put("Inmobi", "inmobi.app.id=acc-1 inmobi.banner.id=1234 inmobi.banner.size=320x50");
        EXTRAS.put("Mezzomedia", "mezzomedia.app.publisherCode=100 mezzomedia.banner.mediaCode=200 mezzomedia.banner.sectionCode=300 mezzomedia.banner.size=320x50");
        EXTRAS.put("Mopub", "mopub.banner.id=unit-1 mopub.banner.size=320x50");
        EXTRAS.put("MopubMediation", "mopubmediation.banner.id=unit-1 mopubmediation.banner.size=320x50");
        EXTRAS.put("Onnuri", "onnuri.app.id=key-1 onnuri.banner.id=unit-1 onnuri.app.test=true");
        EXTRAS.put("OpenX", "openx.app.id=ox.test openx.banner.id=unit-1 openx.banner.size=320x50");
        EXTRAS.put("Pubmatic", "pubmatic.app.id=https://store.test/app pubmatic.publisher.id=pub-1 pubmatic.profile.id=42 pubmatic.unit.id=unit-1");
        EXTRAS.put("Smaato", "smaato.app.id=1100 smaato.banner.id=1300 smaato.banner.activeId=1301 smaato.banner.size=320x50");
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so views set as its content
        // are attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default is an empty string, which runs every network. -Dnetwork=admob still matches
        // "Admob" because the comparison ignores case, and a name matching nothing runs nothing.
        String only = System.getProperty("network", "");
        for (Map.Entry<String, String> network : EXTRAS.entrySet()) {
            if (only.isEmpty() || only.equalsIgnoreCase(network.getKey())) {
                showBanner(activity, network.getKey(), adContext(network.getValue()));
            }
        }
        // AdpieInterstitial is not a key of EXTRAS, so it is matched here on its own and builds
        // its extras inline.
        if (only.isEmpty() || only.equalsIgnoreCase("AdpieInterstitial")) {
            showInterstitial(activity, adContext("adpie.app.id=app-1 adpie.interstitial.id=slot-2"));
        }
    }

    private static void showBanner(Activity activity, String network, AdContext adctx) throws Exception {
        System.out.println(network + ": extras " + EXTRAS.get(network));
        // For the key "Admob" the class loaded is com.zensatia.ads.mediation.adapter.AdmobAdView,
        // which needs a public constructor taking a Context. A missing class or constructor throws
        // and ends run, skipping the networks after it.
        BaseAdView view = (BaseAdView) Class.forName("com.zensatia.ads.mediation.adapter." + network + "AdView")
                .getConstructor(Context.class).newInstance(activity);
        view.setListener((v, event) -> System.out.println("  host hears: " + event));
        // The view becomes the activity's whole content, replacing the previous network's view.
        activity.setContentView(view);
        view.onCreated(adctx);
        System.out.println("  load");
        view.load(adctx);
        // Runs the tasks the load posted to the main looper, so load callbacks are printed before
        // the view tree is described.
        ShadowLooper.idleMainLooper();
        System.out.println("  shows " + describe(view) + "; the user taps the ad");
        // The result of tap is ignored: when no view in the tree has a click listener, nothing is
        // clicked and the run goes on.
        tap(view);
        view.onPause();
        view.onResume();
        System.out.println("  load (refresh)");
        view.load(adctx);
        ShadowLooper.idleMainLooper();
        view.onDestroy();
        // The child count after onDestroy shows whether the adapter emptied its view.
        System.out.println("  destroyed, " + view.getChildCount() + " views left");
    }

    private static void showInterstitial(Activity activity, AdContext adctx) {
        System.out.println("AdpieInterstitial: extras adpie.app.id, adpie.interstitial.id");
        AdpieInterstitial interstitial = new AdpieInterstitial();
        interstitial.setListener((i, event) -> System.out.println("  host hears: " + event));
        interstitial.requestInterstitial(activity, adctx);
        ShadowLooper.idleMainLooper();
        interstitial.show();
        ShadowLooper.idleMainLooper();
        // The interstitial is taken to be the most recently created dialog; the next line reads
        // its content view's first child.
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("  shows a dialog; the user taps it, then closes it");
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Dismissing the dialog plays the user's close, and the idle that follows delivers the
        // resulting callback.
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        interstitial.onDestroy();
    }

    private static AdContext adContext(String extras) {
        Map<String, String> map = new HashMap<>();
        for (String extra : extras.split(" ")) {
            map.put(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        return new AdContext(map, false);
    }

    /** The adapter's views, by class, as the host's slot holds them. */
    private static String describe(View view) {
        // A non-group or an empty group prints as its simple class name alone. A group with
        // children prints as, for example, "FrameLayout[WebView]", with children in index order.
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) return view.getClass().getSimpleName();
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            children.append(i == 0 ? "" : ", ").append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return view.getClass().getSimpleName() + "[" + children + "]";
    }

    /**
     * Depth-first and in child order: the first view that has a click listener gets performClick,
     * and its result ends the search. Views without listeners are descended into only if they are
     * ViewGroups.
     */
    private static boolean tap(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
