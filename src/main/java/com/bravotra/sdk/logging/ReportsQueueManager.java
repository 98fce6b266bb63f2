/*
 * Queues per-session analytics events and crash records in a local reports database, then later
 * posts rows from earlier sessions to a reporting endpoint, one row per pass. A single shared
 * instance holds the current session's metadata. initAnalyticsSession must run first, because
 * addEventLog and addCrashLog return early until it has set the session GUID and inserted the
 * session row they append to. Events and crashes are formatted on an AsyncTask background thread
 * and written in onPostExecute. Every database access is bracketed by aquireAppLock and
 * releaseAppLock on one static single-permit semaphore. A Handler repeats the send pass four
 * seconds after each pass that found a row.
 */
package com.bravotra.sdk.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.bravotra.sdk.networking.AsyncCallback;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.utils.BravotraSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// !!! singleton class !!!
public class ReportsQueueManager {

    /**
     * Static object handed out by GetSyncLock so callers can synchronize on one monitor shared
     * across the process.
     */
    private static final Object latestSyncLock = new Object();
    /**
     * Static, so the lock is shared by every caller. It has one permit and is not reentrant, so
     * code holding it must not call a method that acquires it again, or that thread blocks
     * forever.
     */
    private static Semaphore appMutex = null;   //null at first; semaphore guarding access to the reports DB
    /**
     * Assigned by the constructor itself and by getInstance; it holds the one instance that
     * getInstance returns.
     */
    private static ReportsQueueManager singleton;

    /**
     * Seconds; TriggerSendToServer multiplies this by 1000, so each pass is posted 4000 ms after
     * it is scheduled.
     */
    private static final int SEND_TO_SERVER_DELAY = 4; //4 seconds



    /**
     * Set from the context passed on every non-null initAnalyticsSession call; updateFlags,
     * addEventLog and addCrashLog return early while it is null.
     */
    private Context mCtx = null;

    /**
     * Row id of the current session's record in the reports DB. It stays -1 until the first
     * initAnalyticsSession inserts the row, and every event and crash write appends to this row.
     */
    private long mSessionRowID = -1;
    /**
     * Non-null means a session is running. initAnalyticsSession starts a session only while this
     * is null, and the send pass skips rows that carry this GUID.
     */
    private String mSessionGUID = null;
    private String mSessionStartTime = null;
    /**
     * Whole hours of the default time zone's offset from UTC at session start, not milliseconds.
     */
    private long mSessionUTC = 0;
    private String mSessionAppID = null;
    private String mSessionAppName = null;
    private String mSessionAppVer = null;
    private String mSessionSdkVer = null;
    private String mSessionUserAgent = null;
    private String mSessionPlatform = null;

    /**
     * Maps each event group name to the last inventory hash given for it; AddEventAsyncTask copies
     * the matching hash into each event as InvH.
     */
    private  JSONObject             mInventoryHashDict = null;
    /**
     * Groups whose events are recorded this session, loaded from settings when the session starts;
     * while it is null, addEventLog records every group.
     */
    private Set<String>             mSessionEventGroupsSet = null;
    /**
     * Loaded from settings when the session starts; while it is false, addCrashLog drops all crash
     * data.
     */
    private boolean                 mSessionReportCrash = false;

    // interaction from BravoTra SDK
    public void initAnalyticsSession( Context ctx, String invh, String eventGroup ) {

        // Without a context nothing is stored and no session starts, so addEventLog and
        // addCrashLog keep returning early.
        if ( null == ctx ) {
            //cannot continue; no context supplied
            return;
        }

        mCtx = ctx;
        Log.v("BravoTraAnalytics", "dbg: ### start logging session ###");

        // When a session already exists, the call only records or overwrites the inventory hash
        // for eventGroup; the GUID and the row stay unchanged.
        if ( null != mSessionGUID ) {

            //session already started; record the inventory hash for this group
            if ( null == mInventoryHashDict ) {
                mInventoryHashDict = new JSONObject();
            }
            try {
                mInventoryHashDict.put( eventGroup,  invh);
            } catch (JSONException e) {}
        }

        // The first call fills every session field before the row is inserted, because
        // createReportFlatItem copies the row's values from these fields.
        if ( null == mSessionGUID ) {

            Date nowDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy, HH:mm:ss.SSS" );

            TimeZone timeZone = TimeZone.getDefault();
            // Integer division truncates toward zero. A +05:30 offset of 19,800,000 ms gives
            // 19,800,000 / 3,600,000 = 5, and a -03:30 offset gives -3.
            int nHoursDiffFromUTC = timeZone.getOffset(nowDate.getTime()) / ( 1000 * 60 * 60 );

            // get app info...
            String ver = "";
            String nam = "";
            String pkg = ctx.getPackageName();
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo( pkg, 0 );
                ver = packageInfo.versionName;

                ApplicationInfo applicationInfo = ctx.getApplicationInfo();
                if ( null != applicationInfo ) {
                    // A labelRes of 0 means the label is not a string resource, so the name falls
                    // back to nonLocalizedLabel and then to applicationInfo.name; if all are
                    // missing, nam stays empty.
                    int stringId = applicationInfo.labelRes;
                    if ( 0 == stringId ) {
                        if ( null != applicationInfo.nonLocalizedLabel ) {
                            nam = applicationInfo.nonLocalizedLabel.toString();
                        } else if ( null != applicationInfo.name ) {
                            nam = applicationInfo.name;
                        }
                    } else {
                        nam = ctx.getString(stringId);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {}

            // get webview user-agent string...
            WebView wv = new WebView(ctx) ;
            // The user agent is read once per session from a fresh WebView's default settings and
            // stored with the session row.
            String userAgent = wv.getSettings().getUserAgentString() ;


            // A random UUID per session lets the send pass tell the live session's row apart from
            // rows queued by earlier runs.
            mSessionGUID = UUID.randomUUID().toString();
            mSessionStartTime = dateFormat.format( nowDate );
            mSessionUTC = nHoursDiffFromUTC;
            mSessionAppID = pkg;
            mSessionAppName = nam;
            mSessionAppVer = ver;
            mSessionSdkVer = "Core_3.6.2";
            mSessionUserAgent = userAgent;
            mSessionPlatform = "Android";

            // The map is created here holding only the first group's hash; later calls add to it
            // through the branch above.
            mInventoryHashDict = new JSONObject();
            try {
                mInventoryHashDict.put( eventGroup,  invh);
            } catch (JSONException e) {}

            //initialize analytics preferences...
            mSessionEventGroupsSet = BravotraSettings.getInstance(mCtx).getAnalyticsPrefReportEventGroups(mCtx);
            // These two fields are assigned only here, once per session; updateFlags writes the
            // settings but does not reassign the fields.
            mSessionReportCrash = BravotraSettings.getInstance(mCtx).getAnalyticsPrefReportCrashEvents(mCtx);


            // The insert runs under the app lock so it cannot interleave with the send pass or
            // with event writes that open the same database.
            aquireAppLock();

            ReportsQueueDB reportsDB = new ReportsQueueDB(mCtx);
            if ( null != reportsDB ) {
                // insert report record into DB
                sReportsFlatItem newRec = createReportFlatItem( mCtx );
                // validate runs before the insert, as GetRecFromCursor runs it after a read; per
                // the comment there, it keeps text fields from being null.
                newRec.validate();
                reportsDB.open();
                // The returned row id is kept so that later event and crash writes append to this
                // same record.
                mSessionRowID = reportsDB.createReportItem(newRec);
                reportsDB.close();
            }
            releaseAppLock();
        }
    }

    /**
     * Called from the send callback after a post completes. It takes the lock itself, so it must
     * not be called while the lock is held.
     */
    private void DeleteSessionReportFromDB(long rowID) {
        aquireAppLock();

        ReportsQueueDB reportsDB = new ReportsQueueDB(mCtx);
        if ( null != reportsDB ) {
            reportsDB.open();
            reportsDB.deleteMessageItem( rowID );
            reportsDB.close();
        }

        releaseAppLock();
    }


    // interaction from BravoTra SDK
    public void updateFlags( String ad) {

        // Settings are reached through mCtx, so flags are ignored until a session has supplied a
        // context.
        if ( null == mCtx ) {
            return;
        }

        try {
            // Malformed JSON throws here and is only printed, leaving all settings unchanged.
            JSONObject adJson = new JSONObject (ad);
            if ( null != adJson ) {
                JSONObject analytics = adJson.optJSONObject("analytics");
                if ( null != analytics ) {

                    Log.v("BravoTraAnalytics", "dbg: ### analytics: " + analytics.toString());

                    //analytics received.  handle...
                    Set<String> currVal = BravotraSettings.getInstance(mCtx).getAnalyticsPrefReportEventGroups(mCtx);
                    boolean hadChange = false;

                    // Each key of the analytics object is a group name. A value equal to YES in
                    // any case turns the group on, and any other string turns it off; groups not
                    // listed keep their state. For example, {"ads":"yes","video":"NO"} adds ads
                    // and removes video.
                    Iterator<String> iter = analytics.keys();
                    while (iter.hasNext()) {
                        String eventGroup = iter.next();
                        try {
                            String value = analytics.getString(eventGroup);

                            if ( null != value ) {

                                boolean newVal = value.equalsIgnoreCase("YES");

                                if ( newVal ) {
                                    if ( false == currVal.contains( eventGroup ) ) {
                                        hadChange = true;
                                        currVal.add( eventGroup );
                                    }
                                } else {
                                    if ( true == currVal.contains( eventGroup ) ) {
                                        hadChange = true;
                                        currVal.remove( eventGroup );
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // Settings are written only when a group was actually added or removed, so
                    // repeating identical flags causes no write.
                    if ( hadChange ) {
                        //save analytics event groups list to settings
                        BravotraSettings.getInstance(mCtx).setAnalyticsPrefReportEventGroups( mCtx, currVal);
                    }
                }

                // optString with a null fallback returns null when the key is absent, so a missing
                // crashReport leaves the saved setting as it was.
                String crashReport = adJson.optString("crashReport", null);
                if ( null != crashReport ) {

                    Log.v("BravoTraAnalytics", "dbg: ### crashReport: " + crashReport);

                    boolean newVal = crashReport.equalsIgnoreCase("YES");
                    //save analytics crash report status to settings
                    BravotraSettings.getInstance(mCtx).setAnalyticsPrefReportCrashEvents(mCtx, newVal);
                }

                // Follows the same rule as crashReport: YES enables DMP event reporting, any other
                // value disables it, and an absent key leaves the setting alone.
                String DMP = adJson.optString("DMP", null);
                if ( null != DMP ) {

                    Log.v("BravoTraAnalytics", "dbg: ### DMP: " + DMP);

                    boolean newVal = DMP.equalsIgnoreCase("YES");
                    //save analytics report dmp events status to settings
                    BravotraSettings.getInstance(mCtx).setAnalyticsPrefReportDMPEvents(mCtx, newVal);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // interaction from BravoTra SDK
    public void addEventLog( String eventText, String eventGroup, String atLine ) {

        //analytics session not initialized yet...
        if ( null == mSessionGUID ) {
            // Returns before any work until initAnalyticsSession has created the session row this
            // event would be appended to.
            Log.v("BravoTraAnalytics", "dbg: ### ERR: analytics session not initialized yet ###");
            return;
        }

        if ( null == mCtx ) {
            return;
        }

        //check if group is allowed...
        if ( null != mSessionEventGroupsSet ) {
            // A group missing from the set loaded at session start is dropped here, before any
            // task is created.
            if ( false == mSessionEventGroupsSet.contains(eventGroup) ) {
                Log.v("BravoTraAnalytics", "dbg: ### analytics '" + eventGroup + "' is OFF ###");
                return;
            }
        }

        Date nowDate = new Date();
        // The timestamp is taken on the caller's thread, so it records when the event was logged
        // rather than when the task ran.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy, HH:mm:ss.SSS" );
        String theTime = dateFormat.format( nowDate );

        AddEventAsyncTask tsk = new AddEventAsyncTask();
        if ( null != tsk ) {
            tsk.eventText       = eventText;
            tsk.eventGroup      = eventGroup;
            tsk.atLine          = atLine;
            tsk.theTime         = theTime;

            // From Honeycomb on, plain execute runs tasks one at a time on a serial executor; the
            // thread pool lets event tasks run in parallel. doInBackground ignores the eventText
            // parameter and reads the fields set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eventText);
            }  else {
                tsk.execute(eventText);
            }
        }
    }

    /**
     * Returns the frame at index 3 of the current thread's stack trace, wrapped as " at <frame> ".
     * AddEventAsyncTask strips that " at " prefix when it parses atLine.
     */
    public static String getLineNumber() {
        int level = 3;

        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        return " at " + traces[level] + " ";
    }


    /**
     * Builds one log item off the main thread, then appends it to the session row in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private class AddEventAsyncTask extends AsyncTask<String, String, JSONObject> {

        public String eventText;
        public String eventGroup;
        public String atLine;
        public String theTime;

        @Override
        protected JSONObject doInBackground(String... params) {

            // extract: file / line / module


            final String Module;
            final String File;
            final String Line;

            int index1 = atLine.indexOf("(");
            int index2 = atLine.indexOf(")");
            // Without a well-ordered pair of parentheses, all three fields are null, and put with
            // a null value leaves the key out of the item.
            if(index1 == -1 || index2 == -1 || index2 <= index1) {
                // no parentheses, nothing to extract
                Module = null;
                File = null;
                Line = null;

            } else {
                // The four-character " at " prefix from getLineNumber is skipped so that Module
                // starts at the class name.
                if (atLine.startsWith(" at ")) {
                    Module = atLine.substring(4, index1);
                } else {
                    Module = atLine.substring(0, index1);
                }

                String inParenthesis = atLine.substring(index1 + 1, index2); //get string inside parentheses
                int index3 = inParenthesis.indexOf(":");
                if (index3 != -1) {
                    File = inParenthesis.substring(0, index3);
                    Line = inParenthesis.substring(index3+1);
                } else {
                    File = null;
                    Line = inParenthesis;
                }
            }

            try {
                JSONObject newLogItem = new JSONObject();
                newLogItem.put("Time",    theTime);
                newLogItem.put("File",    File);
                newLogItem.put("Module",  Module);
                newLogItem.put("Line",    Line);
                newLogItem.put("Event",   eventText);
                newLogItem.put("group",   eventGroup);
                
                // InvH is added only when the event's group has a hash. getString throws for a
                // missing group, and that exception is swallowed so the item is still returned.
                if ( null != mInventoryHashDict ) {
                    try {
                        String invH = mInventoryHashDict.getString(eventGroup);
                        if ( null != invH ) {
                            newLogItem.put("InvH", invH);
                        }
                    } catch (JSONException e) {
                    }
                }
                
                    return newLogItem;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject newRec) {
            // A null result means building the item failed, so nothing is written.
            if ( null == newRec ) {
                return;
            }

            // The lock is held across open, append and close so that concurrent writes to the same
            // row cannot interleave.
            aquireAppLock();

            Log.v("BravoTraAnalytics", "dbg: ### addEvent: " + newRec.toString() );

            ReportsQueueDB reportsDB = new ReportsQueueDB(mCtx);
            if ( null != reportsDB ) {
                // update record in DB
                reportsDB.open();
                // Appends to mSessionRowID, the row created by initAnalyticsSession.
                reportsDB.addLogItemToMessage( mSessionRowID, newRec );
                reportsDB.close();
            }
            releaseAppLock();
        }
    }


    // interaction from BravoTra SDK
    public void addCrashLog( JSONObject crashData ) {

        //analytics session not initialized yet...
        if ( null == mSessionGUID ) {
            // Same preconditions as addEventLog: a session must exist and mCtx must be set.
            Log.v("BravoTraAnalytics", "dbg: ### ERR: analytics session not initialized yet ###");
            return;
        }

        if ( null == mCtx ) {
            return;
        }

        //check if crash reporting is allowed...
        if ( false == mSessionReportCrash ) {
            // The crash flag read at session start gates all crash data; event group filters do
            // not apply here.
            Log.v("BravoTraAnalytics", "dbg: ### analytics 'report crash' is OFF ###");
            return;
        }

        Date nowDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy, HH:mm:ss.SSS" );
        String theTime = dateFormat.format( nowDate );

        AddCrashAsyncTask tsk = new AddCrashAsyncTask();
        if ( null != tsk ) {
            tsk.crashJson       = crashData;
            tsk.theTime         = theTime;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, crashData);
            } else {
                tsk.execute(crashData);
            }
        }
    }

    /**
     * Reduces a crash object to Time, Reason and Stack. cause, error_message and stack must all be
     * present, because any missing key throws and the task stores nothing.
     */
    private class AddCrashAsyncTask extends AsyncTask<JSONObject, String, JSONObject> {

        public JSONObject crashJson;
        public String theTime;

        @Override
        protected JSONObject doInBackground(JSONObject... params) {

            try {
                String          cause           = crashJson.getString( "cause" );
                String          error_message   = crashJson.getString( "error_message" );
                JSONArray       arrStack        = crashJson.getJSONArray("stack" );

                JSONObject newCrashItem = new JSONObject();
                newCrashItem.put("Time",      theTime);
                newCrashItem.put("Reason",    cause);
                // The stack array is stored as its JSON text, not as a nested array.
                newCrashItem.put("Stack",      arrStack.toString());


                return newCrashItem;

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject newRec) {
            if ( null == newRec ) {
                return;
            }

            // Written under the lock to mSessionRowID like event items, but through
            // addCrashItemToMessage.
            aquireAppLock();

            ReportsQueueDB reportsDB = new ReportsQueueDB(mCtx);
            if ( null != reportsDB ) {
                // update record in DB
                reportsDB.open();
                reportsDB.addCrashItemToMessage( mSessionRowID, newRec );
                reportsDB.close();
            }
            releaseAppLock();
        }
    }


    // utils...
    private sReportsFlatItem createReportFlatItem( Context ctx )
    {
        // Copies the session fields into a flat record. It is called after those fields are set,
        // so the inserted row carries this session's GUID.
        sReportsFlatItem newRec = new sReportsFlatItem();

        newRec.sessionGUID = mSessionGUID;
        newRec.sessionStartTime = mSessionStartTime;
        newRec.sessionUTC = mSessionUTC;
        newRec.sessionAppID = mSessionAppID;
        newRec.sessionAppName = mSessionAppName;
        newRec.sessionAppVer = mSessionAppVer;
        newRec.sessionSdkVer = mSessionSdkVer;
        newRec.sessionUserAgent = mSessionUserAgent;
        newRec.sessionPlatform = mSessionPlatform;

        return newRec;
    }

    /**
     * Sends at most one row per pass. It scans rows in cursor order, skips the live session's row
     * and stops at the first row from another session. Empty rows are deleted at once. Other rows
     * are posted, and the row is removed only in the completion callback. Each pass that found a
     * row schedules the next one.
     */
    private void SendReportToServer() {

        Log.v("BravoTraAnalytics", "dbg: ### send queued data to server... ###");

        aquireAppLock();

        ReportsQueueDB reportsDB = new ReportsQueueDB(mCtx);
        if (null != reportsDB) {
            reportsDB.open();
            Cursor cAll = reportsDB.fetchAllReportItems();
            if (null != cAll) {
                if ((cAll.getCount() > 0) && cAll.moveToFirst()) {
                    boolean bFoundSomethingToSend = false;
                    do {

                        sReportsFlatItem rec = GetRecFromCursor(cAll);
                        if (null != rec) {
                            // Rows with the live GUID are still receiving events, so they stay
                            // queued until a later run of the app.
                            if (null != mSessionGUID && rec.sessionGUID.equalsIgnoreCase(mSessionGUID)) {
                                //this is self-log!
                                //dont send this log upstream...
                            } else {
                                bFoundSomethingToSend = true;

                                //empty log?? JSONArray() is 2 length string ("[]")
                                if ((rec.jsonArrayLogs.equalsIgnoreCase("[]")) &&
                                    (rec.jsonArrayCrashes.equalsIgnoreCase("[]"))) {
                                    Log.v("BravoTraAnalytics", "dbg: ###");
                                    Log.v("BravoTraAnalytics", "dbg: ### Log was empty, so not sent to server... ###");
                                    Log.v("BravoTraAnalytics", "dbg: ###");
                                    reportsDB.deleteMessageItem(rec.rowID);
                                } else {
                                    // Log and Crash carry the stored JSON array text as strings,
                                    // not as parsed arrays.
                                    JSONObject newRec = new JSONObject();
                                    try {
                                        newRec.put("AppVer", rec.sessionAppVer);
                                        newRec.put("UA", rec.sessionUserAgent);
                                        newRec.put("UTC", rec.sessionUTC);
                                        newRec.put("SdkVersion", rec.sessionSdkVer);
                                        newRec.put("AppID", rec.sessionAppID);
                                        newRec.put("AppName", rec.sessionAppName);
                                        newRec.put("GUID", rec.sessionGUID);
                                        newRec.put("Platform", rec.sessionPlatform);
                                        newRec.put("Log", rec.jsonArrayLogs);
                                        newRec.put("Crash", rec.jsonArrayCrashes);

                                        Log.v("BravoTraAnalytics", "dbg: ###");
                                        Log.v("BravoTraAnalytics", "dbg: ### Send: " + newRec.toString());

                                        BravoTraRequest req = new BravoTraRequest("https://reports.example");
                                        req.setHeader("Content-Length", String.valueOf(newRec.toString().length()));
                                        req.setHeader("Content-Type", "application/json");

                                        req.setData(newRec);
                                        // The callback can run after this method has closed the
                                        // database, so the delete goes through
                                        // DeleteSessionReportFromDB, which opens its own
                                        // connection under the lock. onComplete deletes the row
                                        // whatever statusCode is; onError leaves the row queued
                                        // for a later pass.
                                        req.post(new AsyncCallback() {
                                            @Override
                                            public void onComplete(int statusCode, Object response, Map<String, List<String>> headers) {

                                                Log.v("BravoTraAnalytics", "dbg: ### Log sent to server... " + statusCode );

                                                //log sent to server...
                                                Log.v("BravoTraAnalytics", "dbg: ###");
                                                DeleteSessionReportFromDB( rec.rowID );
                                            }

                                            @Override
                                            public void onError(Exception exception) {
                                                //error sending log to server...
                                                Log.v("BravoTraAnalytics", "dbg: ### Error sending log to server: " + exception.getMessage() );
                                                Log.v("BravoTraAnalytics", "dbg: ###");
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (bFoundSomethingToSend) {
                            // found something worth trying to send to server, so we break the loop.
                            // If it will be sent successfully it will be deleted from DB, so keep sending
                            // next item...
                            break;
                        }
                    } while (cAll.moveToNext());

                    // Rescheduling happens after the loop, so a pass that found nothing ends the
                    // chain.
                    if ( bFoundSomethingToSend ) {
                        //continue sending message to server...
                        TriggerSendToServer();
                    }
                }
                cAll.close();
            }
            reportsDB.close();
        }

        releaseAppLock();
    }


    /**
     * Logs every queued row, including the live session's, in the same JSON shape the send pass
     * posts, without deleting anything.
     */
    private void DumpLog()
    {
        aquireAppLock();

        ReportsQueueDB reportsDB = new ReportsQueueDB(mCtx);
        if ( null != reportsDB ) {
            reportsDB.open();
            Cursor cAll = reportsDB.fetchAllReportItems();
            if ( null != cAll ) {
                if ((cAll.getCount() > 0) && cAll.moveToFirst()) {
                    do {
                        sReportsFlatItem rec = GetRecFromCursor(cAll);
                        if (null != rec) {

                            JSONObject newRec = new JSONObject();
                            try {
                                newRec.put("AppVer",    rec.sessionAppVer);
                                newRec.put("UA",        rec.sessionUserAgent);
                                newRec.put("UTC",       rec.sessionUTC);
                                newRec.put("SdkVersion",rec.sessionSdkVer);
                                newRec.put("AppID",     rec.sessionAppID);
                                newRec.put("AppName",   rec.sessionAppName);
                                newRec.put("GUID",      rec.sessionGUID);
                                newRec.put("Platform",  rec.sessionPlatform);
                                newRec.put("Log",       rec.jsonArrayLogs);
                                newRec.put("Crash",     rec.jsonArrayCrashes);

                                Log.v("BravoTraAnalytics", "dbg: ###");
                                Log.v("BravoTraAnalytics", "dbg: ### " + newRec.toString());
                                Log.v("BravoTraAnalytics", "dbg: ###");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } while (cAll.moveToNext());
                }
                cAll.close();
            }
            reportsDB.close();
        }
        releaseAppLock();
    }



    /**
     * Reads the row at the cursor's current position by column name; these names must match the
     * columns ReportsQueueDB writes.
     */
    private sReportsFlatItem GetRecFromCursor( Cursor c ) {

        sReportsFlatItem rec = new sReportsFlatItem();

        rec.sessionGUID         = c.getString(c.getColumnIndex("report_session_GUID"));
        rec.sessionStartTime    = c.getString(c.getColumnIndex("report_session_START_TIME"));
        rec.sessionUTC          = c.getLong(c.getColumnIndex("report_session_UTC"));
        rec.sessionAppID        = c.getString(c.getColumnIndex("report_session_APP_ID"));
        rec.sessionAppName      = c.getString(c.getColumnIndex("report_session_APP_NAME"));
        rec.sessionAppVer       = c.getString(c.getColumnIndex("report_session_APP_VER"));
        rec.sessionSdkVer       = c.getString(c.getColumnIndex("report_session_SDK_VER"));
        rec.sessionUserAgent    = c.getString(c.getColumnIndex("report_session_UA"));
        rec.sessionPlatform     = c.getString(c.getColumnIndex("report_session_PLATFORM"));

        rec.jsonArrayLogs       = c.getString(c.getColumnIndex("logs_array"));       // JSONArray text...
        rec.jsonArrayCrashes    = c.getString(c.getColumnIndex("crashes_array"));    // JSONArray text...

        rec.rowID               = c.getLong(c.getColumnIndex("_id"));

        rec.validate(); //prevent null text/strings...

        return rec;
    }


    /**
     * new Handler() binds to the Looper of the thread that constructs this instance, so
     * getInstance must first run on a thread that has one, and every pass runs on that thread.
     */
    private Handler mSendToServerHandler = new Handler();
    /**
     * Zero means no pass is scheduled; any other value is the time of scheduling and serves only
     * as a pending flag.
     */
    private long    mSendToServerStartTime = 0;
    private long    mSendToServerCounter = 0;

    /**
     * Cancels a pending pass and clears the flag; it does nothing when no pass is pending.
     */
    private void StopSendToServer() {
        if ( 0 != mSendToServerStartTime ) {
            mSendToServerHandler.removeCallbacks(mSendToServerTask);
            mSendToServerStartTime = 0;
        }
    }

    /**
     * Posts a pass only when none is pending, so repeated triggers within the delay collapse into
     * a single pass.
     */
    private void TriggerSendToServer() {
        if ( 0 == mSendToServerStartTime ) {
            mSendToServerStartTime = System.currentTimeMillis();

            mSendToServerHandler.removeCallbacks(mSendToServerTask);
            mSendToServerHandler.postDelayed(mSendToServerTask, SEND_TO_SERVER_DELAY * 1000);
        }
    }

    private Runnable mSendToServerTask = new Runnable() {
        public void run() {

            if (0 != mSendToServerStartTime) {

                // The flag is cleared before SendReportToServer runs, because that method calls
                // TriggerSendToServer to chain the next pass. With the flag still set, that
                // trigger would be ignored and sending would stop.
                mSendToServerHandler.removeCallbacks(mSendToServerTask);
                mSendToServerStartTime = 0;

                SendReportToServer();
            }
        }
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private ReportsQueueManager() {
        singleton = this;

        // Replaces the static semaphore with a fresh fair semaphore holding one permit.
        appMutex = new Semaphore(1, true);

        // send "saved" session reports upstream, even if current session is empty/not started
        TriggerSendToServer();  //deferred call
    }

    /**
     * Creates the instance on the first call and returns the same instance afterwards.
     */
    public static ReportsQueueManager getInstance() {
        if (singleton == null) {
            singleton = new ReportsQueueManager();
        }
        return singleton;
    }

    public Object GetSyncLock() {
        return latestSyncLock;
    }

    /**
     * Creates the semaphore if none exists yet, then blocks until the permit is free; fairness
     * hands the permit to waiting threads in arrival order. Returns false if interrupted while
     * waiting, in which case the permit was not taken.
     */
    public boolean aquireAppLock() {

        if ( null == appMutex ) {
            appMutex = new Semaphore(1, true);
        }

        try {
            appMutex.acquire();
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns a permit whenever a semaphore exists, and always reports true.
     */
    public boolean releaseAppLock() {
        if ( null != appMutex ) {
            appMutex.release();
        }
        return true;
    }// /releaseAppLock
}
