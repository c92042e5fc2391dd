package types;

/**
 * Whether an item books income, expense or either; value is the code the database stores.
 */
public enum ItemType {
    /**
     * These codes are stored, so they must not change with the constants' order.
     */
    Income(0),
    Expense(1),
    Both(2),
    Other(3);

    public final int value;

    ItemType(int value) {
        this.value = value;
    }
}
