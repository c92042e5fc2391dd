package measurement;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public interface UploadHandler {
    void onResponse(String name, int status, java.io.IOException error, byte[] body, java.util.Map headers);
}
