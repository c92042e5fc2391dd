package entries;

/**
 * Something shown by a label of its own rather than its text.
 */
public interface Labeled {
    /**
     * ObjectComparator matches a Labeled object by this label rather than by toString.
     */
    String label();
}
