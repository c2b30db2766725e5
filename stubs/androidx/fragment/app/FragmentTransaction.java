/*
 * Stand-in for androidx.fragment's FragmentTransaction: adds and commits through the platform's
 * transaction.
 */
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
