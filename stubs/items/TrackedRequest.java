package items;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public class TrackedRequest {
    public Tracker tracker;

    public static abstract class Tracker {
        public abstract void recordSuccess(int code, long millis);

        public abstract void recordFailure(int code, long millis, Object first, Object second, String message);
    }
}
