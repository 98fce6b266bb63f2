package com.bravotra.sdk.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner sizes (dp) that the ad server fills.
 */
public class SizeUtils {

    /**
     * Order matters: on equal distance, the earlier size in this list wins.
     */
    static final Point[] SUPPORTED = {
            new Point(320, 50), new Point(300, 250), new Point(728, 90), new Point(468, 60),
            new Point(320, 100), new Point(160, 600), new Point(300, 600)
    };

    /**
     * The supported size nearest to size: among those that fit inside it, or among all of them
     * with allowLarger. A size that no supported one fits is returned as it is.
     */
    public static Point getNearestFitSupported(Point size, boolean allowLarger) {
        List<Point> candidates = new ArrayList<>();
        for (Point s : SUPPORTED) {
            if (allowLarger || (s.x <= size.x && s.y <= size.y)) {
                candidates.add(s);
            }
        }
        return getNearest(size, candidates.toArray(new Point[0]));
    }

    /**
     * The one of points nearest to size (e.g. the network size that a custom event asks for), or
     * size itself when points is empty.
     */
    public static Point getNearest(Point size, Point[] points) {
        Point nearest = size;
        int distance = Integer.MAX_VALUE;
        for (Point s : points) {
            // The sum of the width and height gaps, e.g. 320x60 is 10 from 320x50 and 40 from
            // 320x100.
            int d = Math.abs(size.x - s.x) + Math.abs(size.y - s.y);
            if (d < distance) {
                distance = d;
                nearest = s;
            }
        }
        // Returns a new Point, so callers can change the result without touching SUPPORTED or
        // size.
        return new Point(nearest);
    }
}
