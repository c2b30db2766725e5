/*
 * Picks a base fraction by screen name, with 0.05 for any other name. It shrinks that fraction in
 * proportion for lines longer than eight characters, and by 0.85 when articles add a line. E.g.
 * Topics, height 1920, a twelve-letter line and articles: 0.045 × 8/12 = 0.03, × 0.85 = 0.0255,
 * giving 48.96 px.
 */
package util;

import android.widget.TextView;

/**
 * Text size in pixels for a tile's word.
 */
public class TextSizeHelper {

    /**
     * A fraction of screenSize for the screen named, smaller for a longer word and when the
     * article adds a line.
     */
    public static float getTextSize(double screenSize, TextView tv, String screen, boolean articles) {
        double fraction;
        if (screen.equals("Learn_Numbers")) {
            fraction = 0.022;
        } else if (screen.equals("Topics")) {
            fraction = 0.045;
        } else {
            fraction = 0.05;
        }
        int longest = 0;
        for (String line : tv.getText().toString().split("\n")) {
            longest = Math.max(longest, line.length());
        }
        if (longest > 8) {
            fraction = fraction * 8 / longest;
        }
        if (articles) {
            fraction = fraction * 0.85;
        }
        return (float) (screenSize * fraction);
    }
}
