package app.category;

import android.util.Pair;

import types.ItemType;

/**
 * The icon that stands for each item type.
 */
public final class CategoryStyles {
    // The type a new item starts with, and its icon
    public static final Pair<ItemType, String> defaults = new Pair<>(ItemType.Other, iconFor(ItemType.Other));

    /**
     * Every unlisted type, Other included, gets "ic_other". A null type throws
     * NullPointerException at the switch.
     */
    public static String iconFor(ItemType type) {
        switch (type) {
            case Income:
                return "ic_income";
            case Expense:
                return "ic_payment";
            case Both:
                return "ic_balance";
            default:
                return "ic_other";
        }
    }
}
