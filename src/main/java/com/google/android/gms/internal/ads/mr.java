package com.google.android.gms.internal.ads;

/**
 * The shrunk mediation adapter's holder of its listener: p is the listener of a mediation adapter.
 */
public final class mr {
    /**
     * p is null until something assigns it, and it is held as a plain Object.
     */
    public Object p;
}
