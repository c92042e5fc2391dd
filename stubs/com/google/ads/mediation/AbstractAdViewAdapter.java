package com.google.ads.mediation;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// a mediation adapter
public abstract class AbstractAdViewAdapter {
}
