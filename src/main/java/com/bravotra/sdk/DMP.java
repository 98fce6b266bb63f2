package com.bravotra.sdk;

import static com.bravotra.sdk.Constants.BRAVOTRA_DMP;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bundle that a banner uploads to the DMP now and then (see Banner.postDMP): the app's
 * bundle id and the SDK's version, in BUNDLE_FILE.
 */
public class DMP {
    public static final String BUNDLE_FILE = com.bravotra.sdk.constants.Constants.BUNDLE_FILE;

    private static DMP instance = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DMP getInstance() {
        if (instance == null) {
            instance = new DMP();
        }
        return instance;
    }

    public void update(Context context) {
        JSONObject bundle = new JSONObject();
        // If a put throws, the bundle is still written with the keys added before it, which is
        // "{}" at worst.
        try {
            bundle.put("sub_bundle_id", context.getPackageName());
            bundle.put("v", Constants.BRAVOTRA_SDK_VERSION);
        } catch (JSONException e) {
            Log.e(BRAVOTRA_DMP, "can't build the DMP bundle", e);
        }
        Utils.write(context, BUNDLE_FILE, bundle.toString());
    }
}
