package ads;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public final class RequestConfig {
    public final android.os.Bundle networkExtras = new android.os.Bundle();
    public final java.util.HashSet<String> testDevices = new java.util.HashSet<>();
}
