package app.equity;

/**
 * Data class for encapsulating indices and values.
 */
final public class IndexedValue {
	public final int index;
	/**
	 * Boxed, so the value may be null.
	 */
	public final Integer value;

	/**
	 * Null until a selection is set.
	 */
	public Integer selection = null;

	public IndexedValue(int index, Integer value) {
		this.index = index;
		this.value = value;
	}
}
