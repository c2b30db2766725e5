/* Stand-in for Play Core's Task: a result that completes later. */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
