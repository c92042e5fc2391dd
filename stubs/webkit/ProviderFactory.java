package webkit;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public interface ProviderFactory {
    String[] getSupportedFeatures();

    org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface createWebView(android.webkit.WebView webView);

    org.chromium.support_lib_boundary.StaticsBoundaryInterface getStatics();
}
