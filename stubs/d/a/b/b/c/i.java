/* Stand-in for Play services' Task under its short name "d.a.b.b.c.i": b(activity, listener) adds a completion listener, m() is isSuccessful. */
package d.a.b.b.c;

import android.app.Activity;

public abstract class i<TResult> {

    public abstract i<TResult> b(Activity activity, d_2<TResult> listener);

    public abstract boolean m();
}
