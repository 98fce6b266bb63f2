/*
 * A Robolectric test that drives the video player through its life cycle. It checks that each step
 * reports to the page by loading a javascript:window.onVideoEvent URL into it. lastEvent idles the
 * main looper first, since the reports are posted, and then reads the page's last loaded URL
 * through its shadow, so each step checks only the newest event.
 */
package com.bravotra.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VASTViewTest {

    WebView page;

    String lastEvent() {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void playerEventsReachThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WebView(activity);
        VASTView player = new VASTView(activity);
        player.init(activity, page, new JSONObject("{\"skip\":true,\"autoplay\":true,\"start_muted\":false}"), null);
        activity.setContentView(player);
        ShadowLooper.idleMainLooper();
        // The close and mute buttons are created on layout, so the player is set as the content
        // view and the looper idled before they are used.
        assertNotNull("buttons are added on layout", player.close);
        assertNotNull(player.close.getBackground());

        player.playCreative("{\"url\":\"http://127.0.0.1:1/video.mp4\",\"type\":\"video/mp4\",\"poster\":\"\"}");
        assertEquals("javascript:window.onVideoEvent('videoLoadstart');", lastEvent());

        // Robolectric plays no media, so the prepared and completion callbacks are fetched from
        // the VideoView shadow and invoked by hand.
        shadowOf(player.video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("javascript:window.onVideoEvent('videoPlaying');", lastEvent());

        player.onPause();
        assertEquals("javascript:window.onVideoEvent('videoPause');", lastEvent());
        player.onResume();
        assertEquals("javascript:window.onVideoEvent('videoResume');", lastEvent());

        // The player was not muted at start, because start_muted is false, so a click on mute
        // reports videoMute.
        player.mute.performClick();
        assertEquals("javascript:window.onVideoEvent('videoMute');", lastEvent());

        shadowOf(player.video).getOnCompletionListener().onCompletion(null);
        assertEquals("javascript:window.onVideoEvent('videoEnded');", lastEvent());

        player.close.performClick();
        assertEquals("javascript:window.onVideoEvent('videoClose');", lastEvent());
    }
}
