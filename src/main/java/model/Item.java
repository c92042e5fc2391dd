package model;

/**
 * A list row that is known by a key: lists find, tag and reorder their rows by it.
 */
public interface Item {
    String getKey();
}
