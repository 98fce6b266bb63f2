package com.bravotra.sdk.logging;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash reports: once registered, an exception that no code catches is queued as a crash of the
 * analytics session ({@link ReportsQueueManager#addCrashLog}) before the handler that was in place
 * before gets it.
 */
public class BravoTraReport implements Thread.UncaughtExceptionHandler {

    private static BravoTraReport registered;

    private final Thread.UncaughtExceptionHandler previousHandler;

    private BravoTraReport(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /** Installs the crash handler once per process; later calls do nothing. */
    public static synchronized void register(Context context) {
        // The earlier handler is captured only on the first call, so a second register cannot
        // chain this handler to itself.
        if (null == registered) {
            registered = new BravoTraReport(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(registered);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            JSONArray stack = new JSONArray();
            for (StackTraceElement element : ex.getStackTrace()) {
                stack.put(element.toString());
            }
            JSONObject crashData = new JSONObject();
            crashData.put("cause", ex.getClass().getName());
            // String.valueOf turns a null message into "null", so "error_message" is always
            // present when the crash task reads it.
            crashData.put("error_message", String.valueOf(ex.getMessage()));
            crashData.put("stack", stack);
            ReportsQueueManager.getInstance().addCrashLog(crashData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Handing the exception on afterwards means whatever the earlier handler did still happens
        // once the crash is queued.
        if (null != previousHandler) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
