/* Stand-in for Google Mobile Ads' AdError under its short name "y1.a_2". */
package y1;

import com.google.android.gms.ads.AdError;

public class a_2 extends AdError {

    public a_2(int code, String message) {
        super(code, message);
    }
}
