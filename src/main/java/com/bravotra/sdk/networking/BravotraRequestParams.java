/*
 * Collects the key/value parameters of an ad request in one shared map and renders them as a URL
 * query string, a query-plus-fragment URL or a JSON object. Callers fill the map through the
 * setParam overloads and the setBasic, GDPR, banner, interstitial and rewarded helpers, then read
 * it out with getUrlQuery, getUrlQueryWithNonCacheables, toJson or getParams. Call order matters:
 * setGDPRParams can delete the advertising id and location and force dev_dnt to 1, so it must run
 * after setBasicParams and after any location is set. Setting a key again overwrites it, while
 * mergeParams keeps existing keys.
 */
package com.bravotra.sdk.networking;

import android.content.Context;
import android.webkit.WebView;

import com.bravotra.sdk.gdpr.GDPRConsentString;
import com.bravotra.sdk.gdpr.GDPRParams;
import com.bravotra.sdk.utils.BravotraSettings;
import com.bravotra.sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BravotraRequestParams
{
    static final String TAG = "BravotraRequestParams";

    public static final String U = "u";
    public static final String INVENTORY_HASH = "s";
    public static final String WIDTH = "adspace_width";
    public static final String HEIGHT = "adspace_height";
    public static final String IMP_SECURE = "imp_secure";
    public static final String IMP_INSTL = "imp_instl";
    public static final String O_ANDADVID = "o_andadvid";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String DEMO_AGE = "demo_age";
    public static final String DEMO_GENDER = "demo_gender";
    public static final String DEMO_KEYWORDS = "demo_keywords";
    public static final String R_FLOOR = "r_floor";
    public static final String ADSPACE_STRICT = "adspace_strict";
    public static final String DEV_DNT = "dev_dnt";
    public static final String DEV_LMT = "dev_lmt";
    public static final String DEV_JS = "dev_js";
    public static final String S_SUBID = "s_subid";
    public static final String SUB_NAME = "sub_name";
    public static final String SUB_DOMAIN = "sub_domain";
    public static final String SUB_STOREURL = "sub_storeurl";
    public static final String SUB_BUNDLE_ID = "sub_bundle_id";

    public static final String VERSION = "v";
    public static final String RT = "rt";
    public static final String R_TYPE = "r_type";
    public static final String C_MRAID = "c_mraid";
    public static final String R_RESP = "r_resp";
    public static final String V_REWARDED = "v_rewarded";
    public static final String AUDIENCE_ENABLED = "f_audience_reporting_enabled";

    public static final String GDPR = "gdpr";
    public static final String GDPR_CONSENT = "gdpr_consent";

    public static final String C_CUSTOM_EVENTS = "c_customevents";

    public static final String DEBUG_REQUEST_URL = "debugRequestURL";
    public static final String DEBUG_WATERFALL = "debugWaterfall";
    public static final String DEBUG_VIDEO_REQUEST_URL = "debugVideoRequestURL";
    public static final String P = "p";

    /**
     * The one map every setter writes and every renderer reads; getParams hands out this same
     * instance, so outside changes show up in later output.
     */
    HashMap<String, String> params;

    public BravotraRequestParams() {
        params = new HashMap<String, String>();
    }

    /**
     * A non-null argument is adopted as the working map itself, so later setParam calls also
     * change the caller's map.
     */
    public BravotraRequestParams(HashMap<String, String> setParams) {
        if (setParams != null) {
            params = setParams;
        } else {
            params = new HashMap<String, String>();
        }
    }

    /**
     * Entries with null values are skipped, values are UTF-8 URL-encoded and keys are written as
     * given. Pair order follows HashMap iteration, so it is not fixed. Example: {s="a b", v=null}
     * gives "s=a+b", and an empty map gives "".
     */
    public static String toQuery(HashMap<String, String> params) {
        List<String> kvs = new ArrayList<String>();

        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            try {
                kvs.add(String.format("%s=%s", key, URLEncoder.encode(value, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }
        }

        StringBuffer buf = new StringBuffer();
        for (String kv : kvs) {
            buf.append(kv + "&");
        }

        String url = buf.toString();
        // Drops the '&' appended after the last pair; the length check keeps substring from
        // failing when no pair was written.
        if (url.length() >= 1) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    /**
     * Null or empty strings are ignored, so passing "" never clears a key set earlier.
     */
    public void setParam(String key, String value) {
        if (key != null && value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    /**
     * Unlike the String overload, numeric values are always stored as String.valueOf text, e.g.
     * 320 becomes "320" and 1.5f becomes "1.5".
     */
    public void setParam(String key, int value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void setParam(String key, float value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void setParam(String key, double value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * Keys already present keep their values; only missing keys are copied. A null newParams
     * throws when its keySet is read.
     */
    public void mergeParams(HashMap<String, String> newParams) {
        for (String key : newParams.keySet()) {
            if (!params.containsKey(key)) {
                params.put(key, newParams.get(key));
            }
        }
    }

    // cacheable params go into the query string, all others into the fragment
    public String getUrlQueryWithNonCacheables(String url) {
        String fullUrl = "";

        try {
            HashMap<String, String> cacheableParams = new HashMap<>();
            // s, v and sub_bundle_id are put even when absent, with a null value, which toQuery
            // then drops; imp_instl is copied only when set. Example: {s=abc, v=x, u=ua} becomes
            // url?s=abc&v=x#u=ua, pairs in either order.
            cacheableParams.put("s", params.get("s"));
            cacheableParams.put("v", params.get("v"));
            if(params.get("imp_instl") != null) {
                cacheableParams.put("imp_instl", params.get("imp_instl"));
            }
            cacheableParams.put("sub_bundle_id", params.get("sub_bundle_id"));
            // Works on a copy so removing the query keys leaves params itself untouched.
            HashMap<String, String> nonCacheableParams = new HashMap<>(params);
            nonCacheableParams.remove("s");
            nonCacheableParams.remove("v");
            nonCacheableParams.remove("imp_instl");
            nonCacheableParams.remove("sub_bundle_id");
            // The url text becomes part of the format pattern; if formatting or encoding throws,
            // the catch leaves the empty string as the result.
            fullUrl = String.format(url + "?%s#%s", toQuery(cacheableParams), toQuery(nonCacheableParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fullUrl;
    }

    public String getUrlQuery(String url) {
        String fullUrl = "";

        try {
            // Every non-null entry goes into the query; any exception makes the method return "".
            fullUrl = String.format(url + "?%s", toQuery(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fullUrl;
    }

    public HashMap<String, String> getParams() {
        return params;
    }


    public JSONObject toJson() {
        JSONObject jsonParams = new JSONObject();
        try {
            // Every entry is copied as a string value under its own key.
            for (String key : params.keySet()) {
                jsonParams.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }


    public void setSecure(boolean secure) {
        // imp_secure is sent as "1" or "0".
        if (secure) {
            setParam(BravotraRequestParams.IMP_SECURE, 1);
        } else {
            setParam(BravotraRequestParams.IMP_SECURE, 0);
        }
    }

    public void setBasicParams(Context context) {
        // dev_dnt starts at 1 and drops to 0 only when settings hold a non-empty advertising id,
        // which is then sent as o_andadvid.
        int dev_dnt = 1;

        String andAdId = BravotraSettings.getInstance(context).getoAndadvid();
        if (andAdId != null && !andAdId.isEmpty()) {
            dev_dnt = 0;
            setParam(O_ANDADVID, andAdId);
        }

        setParam(DEV_DNT, dev_dnt);
        setParam(C_MRAID, 2);
        setParam(RT, "android_app");
        // A null or empty bundle id is skipped by the String setParam.
        setParam(SUB_BUNDLE_ID, Utils.getBundleId(context));

        setParam(C_CUSTOM_EVENTS, 1);

        // Builds a WebView just to read its default user agent, so this method must run on a
        // thread where Android allows WebView creation.
        String ua = new WebView(context).getSettings().getUserAgentString();
        setParam(U, ua);

        boolean hasPermission = Utils.hasPermissions(context);
        // The audience flag is only added when the check passes; it is never sent as 0.
        if(hasPermission) {
            setParam(AUDIENCE_ENABLED, 1);
        }
    }

    /**
     * No param is set when isSubjectToGDPR returns null. With any other value the consent string
     * is always sent; "gdpr" is 1 only for "1", and 0 for "0" or "Nil" in any case.
     * Without consent the advertising id and the location set before are removed, and dev_dnt is 1.
     */
    public void setGDPRParams(Context context) {
        // needToRemovePersonalInfo is set on the branches below and read at the end of this method.
        boolean needToRemovePersonalInfo = false;

        String subjectToGDPR = GDPRParams.isSubjectToGDPR(context);
        if (subjectToGDPR != null) {
            GDPRConsentString consentString = new GDPRConsentString(context);
            setParam(GDPR_CONSENT, consentString.toString());

            // With "1", personal data is stripped only when the consent string lacks consent for
            // the GDPRParams vendor id.
            if (subjectToGDPR.equalsIgnoreCase("1")) {
                if (!consentString.weHaveConsent(GDPRParams.GDPR_BRAVOTRA_VENDOR_ID)) {
                    needToRemovePersonalInfo = true;
                }
                setParam(GDPR, 1);
            }

            if (subjectToGDPR.equalsIgnoreCase("0") || subjectToGDPR.equalsIgnoreCase("Nil")) {
                // Even with "0" or "Nil", personal data is stripped when this second GDPRParams
                // check reports the device as subject to GDPR.
                if (GDPRParams.MaxMindSaysWeAreSubjectToGDPR(context)) {
                    needToRemovePersonalInfo = true;
                }
                setParam(GDPR, 0);
            }
        }

        if (needToRemovePersonalInfo) {
            params.remove(O_ANDADVID);
            params.remove(LATITUDE);
            params.remove(LONGITUDE);
            // The int overload overwrites the 0 that setBasicParams may have stored.
            setParam(DEV_DNT, 1);
        }
    }

    public void setBannerParams(int width, int height, String invh, String adapterName) {
        setParam(BravotraRequestParams.R_RESP, "json");
        setParam(BravotraRequestParams.WIDTH, width);
        setParam(BravotraRequestParams.HEIGHT, height);
        // A null or empty inventory hash leaves s unset, so it is absent from the cacheable query.
        setParam(BravotraRequestParams.INVENTORY_HASH, invh);

        setAdapterName(adapterName);
    }

    public void setAdapterName(String adapterName) {
        // Sends v as the fixed "3.6.6_" prefix plus the adapter name; a null name yields
        // "3.6.6_null".
        setParam(BravotraRequestParams.VERSION, "3.6.6_" + adapterName);
    }

    public void setInterstitialParams(int width, int height, String invh, String adapterName) {
        setBannerParams(width, height, invh, adapterName);
        // Interstitial requests are banner requests plus imp_instl 1, which
        // getUrlQueryWithNonCacheables then keeps in the query part.
        setParam(BravotraRequestParams.IMP_INSTL, 1);
    }

    public void setRewardedParams() {
        // Only imp_instl is set here; sizes, inventory hash and version must come from other
        // setters.
        setParam(BravotraRequestParams.IMP_INSTL, 1);
    }
}
