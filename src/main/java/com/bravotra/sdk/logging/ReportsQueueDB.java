/*
 * Keeps the reports queue in one SQLite table through a private SQLiteOpenHelper. Callers open the
 * store and insert a session row from an sReportsFlatItem. They then append log and crash objects
 * to that row's JSON array columns, read every row in order, delete rows by id and finally close.
 * Every method that touches mDb needs open to have run first, because mDb stays null until then.
 */
package com.bravotra.sdk.logging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reports queue on the device: one SQLite row per analytics session, holding the session's
 * fields and the JSON arrays of its logs and crashes until the row is sent to the server.
 */
public class ReportsQueueDB {

    private static final String DATABASE_NAME = "bravotra_reports.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "reports";

    private static final String KEY_ROWID = "_id";
    private static final String KEY_LOGS = "logs_array";
    private static final String KEY_CRASHES = "crashes_array";

    /**
     * These column names must match the keys used in createReportItem. With AUTOINCREMENT, ids of
     * deleted rows are not handed out again, so ordering by _id follows insertion order.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE + " ("
            + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "report_session_GUID TEXT, report_session_START_TIME TEXT, report_session_UTC INTEGER, "
            + "report_session_APP_ID TEXT, report_session_APP_NAME TEXT, report_session_APP_VER TEXT, "
            + "report_session_SDK_VER TEXT, report_session_UA TEXT, report_session_PLATFORM TEXT, "
            + KEY_LOGS + " TEXT, " + KEY_CRASHES + " TEXT)";

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public ReportsQueueDB(Context ctx) {
        mDbHelper = new DatabaseHelper(ctx);
    }

    /**
     * On first use, getWritableDatabase runs onCreate, which makes the table. Returning this
     * allows new ReportsQueueDB(ctx).open() in one expression.
     */
    public ReportsQueueDB open() {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /** Inserts a session row; returns its row ID, or -1 on failure. */
    public long createReportItem(sReportsFlatItem item) {
        ContentValues values = new ContentValues();
        values.put("report_session_GUID", item.sessionGUID);
        values.put("report_session_START_TIME", item.sessionStartTime);
        values.put("report_session_UTC", item.sessionUTC);
        values.put("report_session_APP_ID", item.sessionAppID);
        values.put("report_session_APP_NAME", item.sessionAppName);
        values.put("report_session_APP_VER", item.sessionAppVer);
        values.put("report_session_SDK_VER", item.sessionSdkVer);
        values.put("report_session_UA", item.sessionUserAgent);
        values.put("report_session_PLATFORM", item.sessionPlatform);
        values.put(KEY_LOGS, item.jsonArrayLogs);
        values.put(KEY_CRASHES, item.jsonArrayCrashes);
        return mDb.insert(TABLE, null, values);
    }

    public boolean deleteMessageItem(long rowId) {
        // The result is true only when a row with that id was removed; an unknown id gives false.
        return mDb.delete(TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)}) > 0;
    }

    public boolean addLogItemToMessage(long rowId, JSONObject logItem) {
        return appendToArray(rowId, KEY_LOGS, logItem);
    }

    public boolean addCrashItemToMessage(long rowId, JSONObject crashItem) {
        return appendToArray(rowId, KEY_CRASHES, crashItem);
    }

    public Cursor fetchAllReportItems() {
        // All columns are returned, oldest row first. The caller reads the cursor and must close
        // it.
        return mDb.query(TABLE, null, null, null, null, null, KEY_ROWID);
    }

    /** Adds item to the JSON array kept in the given column of the row. */
    private boolean appendToArray(long rowId, String column, JSONObject item) {
        String[] whereArgs = new String[]{String.valueOf(rowId)};
        // This is a read-then-write: the current array text of the one column is read and then
        // stored again with the item added.
        Cursor c = mDb.query(TABLE, new String[]{column}, KEY_ROWID + "=?", whereArgs, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return false;
            }
            // A null column starts as an empty array. For example, "[]" becomes [item], and an
            // array of one log becomes two. Text that is not a JSON array throws, and the method
            // returns false with the row unchanged.
            JSONArray array = new JSONArray(c.isNull(0) ? "[]" : c.getString(0));
            array.put(item);
            ContentValues values = new ContentValues();
            values.put(column, array.toString());
            // The whole array text is written back, so each append costs as much as the array
            // already holds.
            return mDb.update(TABLE, values, KEY_ROWID + "=?", whereArgs) > 0;
        } catch (JSONException e) {
            return false;
        } finally {
            // The cursor is closed on every path, including the early false return and the parse
            // failure.
            c.close();
        }
    }
}
