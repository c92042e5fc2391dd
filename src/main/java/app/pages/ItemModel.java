/*
 * Mutable data for one budget row, whose Item key is simply its identifier field.
 */
package app.pages;

import android.graphics.drawable.Drawable;

import model.Item;

public final class ItemModel implements Item {
    public String identifier;
    public double limit;
    public int quantity;
    public Drawable icon;
    public double price;
    public double spent;
    public boolean enabled;

    @Override
    public final String getKey() {
        return identifier;
    }
}
