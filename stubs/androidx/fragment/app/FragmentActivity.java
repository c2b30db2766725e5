/*
 * Stand-in for androidx.fragment's FragmentActivity: a plain Activity whose support fragment
 * manager hands on to the platform's.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Each call wraps the platform manager in a new object, while androidx returns the same
        // manager every time.
        return new FragmentManager(getFragmentManager());
    }
}
