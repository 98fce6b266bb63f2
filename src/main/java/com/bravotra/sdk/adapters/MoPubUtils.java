package com.bravotra.sdk.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bravotra.sdk.gdpr.GDPRParams;
import com.mopub.common.AdReport;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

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

    /**
     * Hands MoPub's consent to the SDK, which reads it where a consent tool keeps it (the IAB
     * keys of GDPRParams) for the requests that follow. GDPR params are attached only when
     * gdprApplies() returns non-null; otherwise the ads load without them.
     */
    public static void handleGDPR(Context activity) {
        PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
        if (mPersonalInfoManager!=null) {
            Boolean gdprAppBool = mPersonalInfoManager.gdprApplies();
            if (gdprAppBool!=null) {
                String gdpr = mPersonalInfoManager.gdprApplies() ? "1" : "0";
                String gdpr_consent = mPersonalInfoManager.getConsentData().getConsentedVendorListIabFormat();
                // With no IAB vendor string, consent falls back to "1" or "0" from
                // canCollectPersonalInformation().
                if (gdpr_consent == null || gdpr_consent.length() == 0) {
                    gdpr_consent = mPersonalInfoManager.canCollectPersonalInformation() ? "1" : "0";
                }
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString(GDPRParams.GDPR_KEY_SUBJECT_TO_GDPR, gdpr)
                        .putString(GDPRParams.GDPR_KEY_CONSENT_STRING, gdpr_consent).apply();
            }
        }
    }

    /**
     * Turns the multi-line AdReport text into a flat JSON object, reading one "key:value" pair per
     * line. Values are cut at the next colon: "time:12:30" gives "12". For device_id the third
     * part is kept: "device_id:x:y" gives "y". Any exception, such as a line with no colon,
     * returns null.
     * A null report gives null too.
     */
    public static JSONObject parseReport(AdReport adReport) {

        try {
            String report = adReport.toString();

            String[] reportSplit = report.split("\n");

            JSONObject reportObject = new JSONObject();
            // each line is "key:value"; device_id lines carry the value after a second colon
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
