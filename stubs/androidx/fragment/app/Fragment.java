/*
 * Stand-in for androidx.fragment (served only as an Android archive): hands on to the platform's
 * android.app.Fragment machinery.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
