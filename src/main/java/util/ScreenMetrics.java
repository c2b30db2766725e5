/*
 * Reads the default display's metrics into a new DisplayMetrics on every call and returns the
 * height or the width in pixels as a double. Nothing is cached between calls.
 */
package util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display sizes that the screens scale their text and tiles by.
 */
public class ScreenMetrics {

    /** The display's height in pixels: text sizes are fractions of it. */
    public static double getScreenScale(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /** The display's width in pixels: tiles and columns are fractions of it. */
    public static double getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
