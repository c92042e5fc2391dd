package adconfig;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// RequestConfiguration: the test devices
public final class RequestSettings {
    public final java.util.List testDeviceIds;

    public RequestSettings(java.util.List testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}
