/* Stand-in for Google Mobile Ads' InterstitialAd under its short name "j2.a_2": every load answers "no fill" on the main thread. */
package j2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import y1.f_2;
import y1.l_2;
import y1.m_2;

public abstract class a_2 {

    /** load. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m_2(3, "No fill.")));
    }

    /** setFullScreenContentCallback. */
    public abstract void c(l_2 callback);

    /** show. */
    public abstract void e(Activity activity);
}
