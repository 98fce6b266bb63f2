/*
 * Static helpers for reading package details and manifest meta-data, converting between dp and
 * pixels, and parsing "WxH" size strings. Lookup failures come back as 0, false or null instead of
 * exceptions, so callers must check for those values.
 */
package com.zensatia.ads.mediation.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

public class Utils {

	public static int getVersionCode(Context context) {
	    try {
	        PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        // The app's own package should always resolve; if it does not, the trace is printed
	        // and 0 returned.
	        return pinfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return 0;
	    }
	}

	public static boolean isPackageInstalled(String packagename, PackageManager pm) {
		try {
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A missing package also yields 0, which cannot be told apart from a real version code of 0.
	 */
	public static int getPackageVersionCode(String packagename, PackageManager pm) {
		try {
			PackageInfo aInfo = pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			return aInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getMetaData(Context c, String name) {
		try {
			String packageName = c.getPackageName();
			ApplicationInfo ai = c.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			String value = null;
			// With no meta-data block in the manifest, value stays null.
			if (bundle != null)
				value = bundle.getString(name);
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static float pxFromDP(final Context context, final int dp) {
	    Resources r = context.getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return px;
	}

	public static float pxToDP(Context context, final int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Densities 1, 1.5 and 2 all become a divisor of 4, so 400 px gives 100 at each; any other
        // density divides by its raw value, e.g. 3.0 turns 300 px into 100.
        if (density == 1f) {
            density *= 4f;
        } else if (density == 1.5f) {
            density *= 8.0 / 3.0;
        } else if (density == 2.0f) {
            density *= 2f;
        }

        return (px / density);
	}

	// 500x30등 형식의 사이즈 스트링 포맷으로 되어있는 가로 및 세로 픽셀 사이즈를 Point 로 리턴
	public static Point parseSize(String str) {
		try {
			if (!TextUtils.isEmpty(str)){
				// Parts past the second are ignored, so "1x2x3" gives (1, 2); a non-numeric part
				// throws, is caught, and null is returned.
				String[]arr = str.split("x");
				if (arr.length < 2) return null;
				int width = Integer.parseInt(arr[0]);
				int height = Integer.parseInt(arr[1]);
				return new Point(width, height);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
