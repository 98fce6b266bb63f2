/*
 * Stand-in for the galribex mediation host (a host program, not rebuilt): its log.
 */
package com.galribex.util;

import android.util.Log;

public class AdViewUtil {
    public static void logInfo(String msg) {
        Log.i("galribex", msg);
    }
}
