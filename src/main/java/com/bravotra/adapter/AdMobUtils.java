package com.bravotra.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.bravotra.sdk.Banner;

import java.util.Arrays;
import java.util.List;

/**
 * Size and request helpers for BravoTraAdapter: AdMob sizes are snapped to the nearest banner size
 * BravoTra serves.
 */
public class AdMobUtils {

    public static class Point {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The size AdMob asked for, or null when it has no fixed width and height (full width,
     * automatic height).
     */
    public static Point parseAdSize(AdSize adSize) {
        if (adSize == null || adSize.getWidth() <= 0 || adSize.getHeight() <= 0) {
            return null;
        }
        return new Point(adSize.getWidth(), adSize.getHeight());
    }

    public static List<Point> getBravoTraPoints() {
        // The sizes BravoTra serves, in the order getNearest tries them.
        return Arrays.asList(new Point(320, 50), new Point(300, 250), new Point(728, 90));
    }

    /** The point of the list closest to p. */
    public static Point getNearest(Point p, List<Point> points) {
        Point nearest = null;
        long best = Long.MAX_VALUE;
        for (Point candidate : points) {
            long dx = candidate.x - p.x;
            long dy = candidate.y - p.y;
            long distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large layouts count as tablets. An undefined size is 0 and counts as a
        // phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Copies the user's location, when AdMob has one, onto the banner that makes the ad call. */
    public static void setRequestData(MediationAdRequest mediationAdRequest, Banner banner) {
        Location loc = mediationAdRequest == null ? null : mediationAdRequest.getLocation();
        if (loc != null) {
            // Coordinates are sent as decimal strings, for example "37.5".
            banner.setLatitude(String.valueOf(loc.getLatitude()));
            banner.setLongitude(String.valueOf(loc.getLongitude()));
        }
    }
}
