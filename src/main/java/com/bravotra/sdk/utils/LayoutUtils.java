package com.bravotra.sdk.utils;

import android.content.Context;

/**
 * Converts the SDK's dp sizes to the pixels that layout params take.
 */
public class LayoutUtils {

    /** 320 dp at density 2 gives 640 px, rounded to the nearest pixel. */
    public static int convertDpToPixel(float dp, Context context) {
        // Rounds rather than truncates: 1.4 px gives 1, and 1.5 px gives 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
