package measurement;

/*
 * Thin declaration of a library type that the first commit's copies of library code name under
 * their shrunk names; nothing in the app reaches those copies. Only the members they use.
 */
public abstract class MeasurementHub {
    public MeasurementLogger logger;

    public static MeasurementHub getInstance(android.app.Service service, Object first, Object second) {
        throw new UnsupportedOperationException();
    }

    public static void ensureInitialized(MeasurementLogger logger) {
    }
}
