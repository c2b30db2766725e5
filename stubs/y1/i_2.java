/* Stand-in for Google Mobile Ads' AdView under its short name "y1.i_2": a banner view that shows nothing (see k_2). */
package y1;

import android.content.Context;

public class i_2 extends k_2 {

    public i_2(Context context) {
        super(context);
    }
}
