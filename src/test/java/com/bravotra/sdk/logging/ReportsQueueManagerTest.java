/*
 * Tests the queue that keeps analytics events and crash reports per session in ReportsQueueDB, and
 * the sending of earlier sessions to the report server. ReportsQueueManager is a singleton:
 * freshProcess clears it by reflection before each test, and restartApp first lets the pending
 * send pass run, so the next getInstance() acts like a new process with a new session row. Flags
 * from updateFlags or BravotraSettings decide which groups are queued and whether crashes are
 * recorded, and rows and current read the queued JSON straight from the database.
 */
package com.bravotra.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.utils.BravotraSettings;
import com.bravotra.server.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportsQueueManagerTest {

    private static final String BANNER = "MoPubBannerAdapter";
    private static final String INTERSTITIAL = "MoPubInterstitialAdapter";

    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void freshProcess() throws Exception {
        // Resetting the private static singleton is how a test starts a new session inside one
        // process.
        Field singleton = ReportsQueueManager.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @After
    public void stopServer() {
        // BravoTraRequest.server is static, so it is cleared to keep later tests from posting to a
        // stopped server.
        BravoTraRequest.server = null;
        if (server != null) server.stop();
    }

    /** The app ends after its pending send pass; the next getInstance() starts a new session. */
    private void restartApp() throws Exception {
        // Five seconds of looper time lets the queued send pass run before the singleton is
        // dropped.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        freshProcess();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, idling the main looper after each 10 ms sleep so work posted from
        // background threads runs; the final assertion fails if done never became true.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** The given column of every queued row, oldest first. */
    private String[] rows(String column) {
        ReportsQueueDB db = new ReportsQueueDB(context).open();
        Cursor c = db.fetchAllReportItems();
        String[] values = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) values[i] = c.getString(c.getColumnIndex(column));
        c.close();
        db.close();
        return values;
    }

    /**
     * The last row is the current session; its column holds a JSON array, and at least one row
     * must exist.
     */
    private JSONArray current(String column) throws Exception {
        String[] values = rows(column);
        return new JSONArray(values[values.length - 1]);
    }

    @Test
    public void adapterEventsAreQueuedOnlyForGroupsTheServerTurnedOn() throws Exception {
        ReportsQueueManager.getInstance().initAnalyticsSession(context, "invh-1", BANNER);
        ReportsQueueManager.getInstance().updateFlags("{\"analytics\":{\"" + BANNER + "\":\"YES\",\"" + INTERSTITIAL + "\":\"NO\"},"
                + "\"crashReport\":\"NO\",\"DMP\":\"NO\"}");
        // Restarting makes the next session start under the flags just saved.
        restartApp();

        // The interstitial group is turned off, so only the banner event that follows is queued.
        RemoteLogger.post(context, "invh-2", RemoteLogger.Message.ERROR_INTERSTITIAL.toString(), INTERSTITIAL, "", new Exception("no ad"));
        RemoteLogger.post(context, "invh-1", RemoteLogger.Message.REQUEST.toString(), BANNER, "report");
        waitFor(() -> current("logs_array").length() == 1);

        JSONObject event = current("logs_array").getJSONObject(0);
        assertEquals(BANNER, event.getString("group"));
        // Event joins the message name and the detail with a space; File names the source file
        // that called post.
        assertEquals("REQUEST report", event.getString("Event"));
        assertEquals("invh-1", event.getString("InvH"));
        assertEquals("ReportsQueueManagerTest.java", event.getString("File"));
    }

    @Test
    public void uncaughtExceptionsAreQueuedOnlyWithCrashReportsOn() throws Exception {
        BravoTraReport.register(context);
        ReportsQueueManager.getInstance().initAnalyticsSession(context, "invh-1", BANNER);
        // The exception escapes on a new thread and so reaches the handler registered above; join
        // makes sure it has run before the count.
        Thread crashing = new Thread(() -> { throw new IllegalStateException("boom"); });
        crashing.start();
        crashing.join();
        // With crash reporting not turned on, the crash is not queued.
        assertEquals(0, current("crashes_array").length());

        // a flags answer without "analytics" still sets the crash flag
        ReportsQueueManager.getInstance().updateFlags("{\"crashReport\":\"YES\"}");
        // A new session is opened after the restart, so the next crash lands in a session started
        // under the crash flag.
        restartApp();
        ReportsQueueManager.getInstance().initAnalyticsSession(context, "invh-1", BANNER);
        crashing = new Thread(() -> { throw new IllegalStateException("boom"); });
        crashing.start();
        crashing.join();
        waitFor(() -> current("crashes_array").length() == 1);
        assertEquals(IllegalStateException.class.getName(), current("crashes_array").getJSONObject(0).getString("Reason"));
    }

    @Test
    public void earlierSessionIsPostedAndDeletedOnlyWhenThePostSucceeds() throws Exception {
        server = AdServer.start();
        BravoTraRequest.server = server.url();
        // Every post fails with status 500 until failWith is reset.
        server.failWith = 500;
        BravotraSettings.getInstance(context).setAnalyticsPrefReportEventGroups(context, Collections.singleton(BANNER));
        RemoteLogger.post(context, "invh-1", RemoteLogger.Message.LOADED.toString(), BANNER, "");
        waitFor(() -> current("logs_array").length() == 1);
        // The only row belongs to this session; its GUID identifies it after the restart.
        String earlierGUID = rows("report_session_GUID")[0];
        restartApp();

        ReportsQueueManager.getInstance().initAnalyticsSession(context, "invh-1", BANNER);
        // The new session adds its own row, so both sessions are now queued.
        assertEquals(2, rows("_id").length);
        // Advancing four seconds lets the send pass try to post the earlier session.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> server.received.size() == 1);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The failed post leaves the earlier session's row in place and first.
        assertEquals(earlierGUID, rows("report_session_GUID")[0]);

        server.failWith = 0;
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // With the server answering, the next pass posts the earlier session again and deletes its
        // row, leaving only the current one.
        waitFor(() -> rows("_id").length == 1);
        assertEquals(2, server.received.size());
        JSONObject posted = new JSONObject(server.received.get(1).body);
        assertEquals("POST", server.received.get(1).method);
        assertEquals(earlierGUID, posted.getString("GUID"));
        assertEquals("LOADED", new JSONArray(posted.getString("Log")).getJSONObject(0).getString("Event"));
        // The remaining row belongs to the new session.
        assertFalse(earlierGUID.equals(rows("report_session_GUID")[0]));
    }
}
