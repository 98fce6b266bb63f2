package com.bravotra.sdk.adapters;

import android.util.Log;

import com.mopub.common.AdReport;

import org.json.JSONObject;

public class MoPubUtils {
    /**
     * Turns the report's text into a flat JSON object; returns null on any failure, including a
     * null report or a line without a colon.
     */
    public static JSONObject parseReport(AdReport adReport) {
        try {
            String[] data = adReport.toString().split("\n");

            JSONObject jsonObject = new JSONObject();

            // each line is "key:value"; device_id lines carry the value after a second colon
            for (String str : data) {
                String[] parts = str.split(":");

                // Splitting on every colon means a value that itself holds colons keeps only its
                // first segment, e.g. "a:b:c" stores "b".
                if (parts[0].equals("device_id")) {
                    jsonObject.put(parts[0], parts[2]);
                } else {
                    jsonObject.put(parts[0], parts[1]);
                }
            }

            return jsonObject;
        } catch (Exception e) {
            Log.e("BravoTraAdapter", "adapter error", e);
            return null;
        }
    }
}
