/*
 * Stand-in for androidx.fragment's FragmentTransaction: b(id, fragment) adds the fragment to the
 * container, g() commits, both through the platform's transaction.
 */
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int g() {
        return transaction.commit();
    }
}
