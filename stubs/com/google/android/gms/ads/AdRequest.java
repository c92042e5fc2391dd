package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
public final class AdRequest {
    public final k1.A0_2 a;

    public AdRequest(V2.c_2 builder) {
        a = new k1.A0_2(((k1.z0_2) builder.p).h);
    }
}
