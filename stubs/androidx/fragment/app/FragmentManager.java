/*
 * Stand-in for androidx.fragment's FragmentManager: begins a platform fragment transaction.
 */
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
