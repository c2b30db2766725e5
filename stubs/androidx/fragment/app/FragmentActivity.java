/*
 * Stand-in for androidx.fragment's FragmentActivity: a plain Activity whose F() gives the
 * platform's fragment manager.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager F() {
        return new FragmentManager(getFragmentManager());
    }
}
