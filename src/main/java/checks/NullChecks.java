/*
 * Each check throws a NullPointerException with its own message format when the value is null, and
 * does nothing otherwise.
 */
package checks;

/**
 * Argument and value checks.
 */
public final class NullChecks {
    public static void requireParameter(Object value, String name) {
        // For example, the name "view" gives "Parameter specified as non-null is null: view".
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void requireExpression(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static void requireNonNull(Object value) {
        if (value == null) throw new NullPointerException();
    }
}
