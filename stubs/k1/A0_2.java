package k1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the data of a request
public final class A0_2 {
    public final String testDeviceId;

    public A0_2(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }
}
