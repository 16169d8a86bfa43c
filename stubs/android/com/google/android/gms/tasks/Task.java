// Stand-in for Google Play services Task: a finished result; getResult throws if it failed.
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract T getResult();
}
