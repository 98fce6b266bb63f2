package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;

import com.mopub.common.AdReport;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shared extras keys and helpers for the MoPub adapters.
 */
public class MoPubUtils {

    static final String MOPUB_AD_REPORT = "mopub-intent-ad-report";
    static final String MOPUB_WIDTH = "com_mopub_ad_width";
    static final String MOPUB_HEIGHT = "com_mopub_ad_height";
    static final String MOPUB_INVENTORY_HASH = "invh";
    public static final String ADAPTER_NAME = "mopub";

    public static void handleGDPR(Context activity) {
    }

    /**
     * Turns the multi-line AdReport text into a flat JSON object, reading one "key:value" pair per
     * line. Values are cut at the next colon: "time:12:30" gives "12". For device_id the third
     * part is kept: "device_id:x:y" gives "y". Any exception, such as a line with no colon,
     * returns null.
     */
    static JSONObject parseReport(AdReport adReport) {

        try {
            String report = adReport.toString();

            String[] reportSplit = report.split("\n");

            JSONObject reportObject = new JSONObject();
            for (String element :
                    reportSplit) {
                String[] el = element.split(":");

                if (el[0].equals("device_id") && el.length>2) {
                    reportObject.put(el[0],el[2]);
                }
                else{
                    reportObject.put(el[0], el[1]);
                }
            }

            return reportObject;

        }catch (Exception e)
        {
            Log.e("BravoTraAdapter", "adapter error", e);
            return null;
        }
    }

    /**
     * Only logs the parsed report. It returns quietly when the key is absent, and any Throwable is
     * logged rather than rethrown.
     */
    public static void setAdReport(String theTag, Map<String, Object> localExtras) {
        try {
            if(!localExtras.containsKey(MOPUB_AD_REPORT)) {
                return;
            }
            AdReport adReport = ((AdReport)localExtras.get(MOPUB_AD_REPORT));
            if(adReport!=null) {
                JSONObject jsonAdReport = parseReport(adReport);
                Log.i(theTag, "BravoTra MoPub Adapter >> adReport: "+jsonAdReport.toString());
                return;
            }

        } catch (Throwable e) {
            Log.e(theTag, "BravoTra MoPub Adapter >> error",e);
            return;
        }
    }
}
