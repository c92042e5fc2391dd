package com.google.android.material.datepicker;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class j_2 {
    public int p0;

    public abstract void i0(int selector);
}
