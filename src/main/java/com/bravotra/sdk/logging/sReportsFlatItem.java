package com.bravotra.sdk.logging;

/**
 * One session row of the reports queue, as ReportsQueueDB stores it: the session's fields and the
 * JSON array texts of its logs and crashes.
 */
public class sReportsFlatItem {

    /**
     * Starts at -1 rather than 0, so an item without an assigned row id can be told apart from one
     * whose id is 0.
     */
    public long rowID = -1;

    public String sessionGUID;
    public String sessionStartTime;
    public long sessionUTC;
    public String sessionAppID;
    public String sessionAppName;
    public String sessionAppVer;
    public String sessionSdkVer;
    public String sessionUserAgent;
    public String sessionPlatform;

    public String jsonArrayLogs;
    public String jsonArrayCrashes;

    /** Replaces null texts with "" and null log and crash arrays with "[]". */
    public void validate() {
        if (null == sessionGUID) sessionGUID = "";
        if (null == sessionStartTime) sessionStartTime = "";
        if (null == sessionAppID) sessionAppID = "";
        if (null == sessionAppName) sessionAppName = "";
        if (null == sessionAppVer) sessionAppVer = "";
        if (null == sessionSdkVer) sessionSdkVer = "";
        if (null == sessionUserAgent) sessionUserAgent = "";
        if (null == sessionPlatform) sessionPlatform = "";
        // The arrays default to "[]" rather than "" so both texts stay parseable as JSON arrays.
        if (null == jsonArrayLogs) jsonArrayLogs = "[]";
        if (null == jsonArrayCrashes) jsonArrayCrashes = "[]";
    }
}
