package com.google.android.gms.common.api;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public final class Scope {
    public final String uri;
    public final int version;

    public Scope(String uri, int version) {
        this.uri = uri;
        this.version = version;
    }
}
