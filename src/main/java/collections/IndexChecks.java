/*
 * Throws an ArithmeticException with a fixed overflow message, so it never returns normally.
 */
package collections;

public final class IndexChecks {
    public static void indexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
