package com.bravotra.sdk.utils;

import static com.bravotra.sdk.Constants.UPDATE_FILE;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.bravotra.sdk.constants.Constants;
import com.bravotra.sdk.networking.AsyncCallback;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.services.BravoTraLocationService;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the engine banner, its tags and the video player.
 */
public class Utils {

    public static String getBundleId(Context context) {
        return BravotraSettings.getInstance(context).getBundleId();
    }

    /** True when the app may read the location, which audience reporting rests on. */
    public static boolean hasPermissions(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The "cpm" of an ad response, or null when it has none. */
    public static Double getCPM(JSONObject response) {
        return response.has("cpm") ? response.optDouble("cpm") : null;
    }

    /**
     * Uploads the stored DMP bundle once its time has come: the first call picks a time one to
     * two days ahead; a later call after that time posts {"u": bundle} with the web view's user
     * agent and deletes both files.
     */
    public static void postDMP(Context context, WebView webView) {
        String bundle = com.bravotra.sdk.Utils.read(context, Constants.BUNDLE_FILE);
        if (bundle == null) {
            return;
        }
        String next = com.bravotra.sdk.Utils.read(context, UPDATE_FILE);
        if (next == null) {
            long later = System.currentTimeMillis() + (24 + new Random().nextInt(24)) * 3600000L;
            com.bravotra.sdk.Utils.write(context, UPDATE_FILE, String.valueOf(later));
            return;
        }
        if (System.currentTimeMillis() < Long.parseLong(next.trim())) {
            return;
        }
        context.deleteFile(Constants.BUNDLE_FILE);
        context.deleteFile(UPDATE_FILE);
        try {
            BravoTraRequest request = new BravoTraRequest(context, Constants.DMP_URL + "logger.json");
            request.setHeader("User-Agent", webView.getSettings().getUserAgentString());
            request.setData(new JSONObject().put("u", bundle));
            request.post(new AsyncCallback() {
                @Override
                public void onComplete(int statusCode, Object response, Map<String, List<String>> headers) {
                    Log.d(Constants.BRAVOTRA_DMP, "dmp post " + statusCode);
                }

                @Override
                public void onError(Exception exception) {
                    Log.d(Constants.BRAVOTRA_DMP, "dmp post failed: " + exception);
                }
            });
        } catch (JSONException e) {
            Log.d(Constants.BRAVOTRA_DMP, "dmp post failed: " + e);
        }
    }

    /** Starts the SDK's background service: the location updates that requests carry. */
    public static void startBravoTraService(Context context) {
        BravoTraLocationService.getInstance().start(context);
    }
}
