/*
 * Stand-in for androidx.fragment (served only as an Android archive): hands on to the platform's
 * android.app.Fragment machinery. I1 sets the fragment's arguments.
 */
package androidx.fragment.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    public void I1(Bundle args) {
        setArguments(args);
    }
}
