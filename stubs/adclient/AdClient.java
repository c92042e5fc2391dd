package adclient;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// The SDK's client: holds the request settings
public final class AdClient {
    private static final AdClient instance = new AdClient();
    public final Object lock = new Object();
    public adconfig.RequestSettings requestSettings = new adconfig.RequestSettings(new java.util.ArrayList());
    public Object service = null;

    public static AdClient getInstance() {
        return instance;
    }
}
