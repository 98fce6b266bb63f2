package com.bravotra.utils;

import android.graphics.Point;

/**
 * The AdMob banner sizes (dp) that the AdMob custom event snaps a requested size to.
 */
public class AdMobUtils {

    /**
     * Returns a new array on each call, so callers may modify it.
     */
    public static Point[] getAdMobPoints() {
        return new Point[] {
                new Point(320, 50), new Point(320, 100), new Point(300, 250), new Point(468, 60),
                new Point(728, 90), new Point(160, 600)
        };
    }
}
