package model;

/**
 * A list whose rows can be dragged into another order.
 */
public interface ReorderableHost {
}
