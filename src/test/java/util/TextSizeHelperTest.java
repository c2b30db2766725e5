/*
 * Checks TextSizeHelper.getTextSize against a width of 2000. Only one case is pinned to a value:
 * "uno" on Learn_Numbers gives 44. The other asserts only order the sizes: Learn text is larger
 * than Topics text, a longer word is smaller, and a two-line article form is smaller than the bare
 * word.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextSizeHelperTest {

    /**
     * Each call uses a fresh TextView holding the text, so no size set by an earlier call carries
     * over.
     */
    private static float size(String text, String screen, boolean articles) {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        tv.setText(text);
        return TextSizeHelper.getTextSize(2000, tv, screen, articles);
    }

    @Test
    public void fractionOfTheScreenSmallerForLongWordsAndArticleLines() {
        assertEquals(44f, size("uno", "Learn_Numbers", false), 0.01f);
        assertTrue(size("uno", "Learn", false) > size("uno", "Topics", false));
        assertTrue(size("septiembre", "Learn", false) < size("enero", "Learn", false));
        assertTrue(size("el\nuno", "Learn", true) < size("uno", "Learn", false));
    }
}
