package app.category;

/**
 * A row of an icon list: a name and the name of its icon.
 */
public final class CategoryItem {
    public final String name;
    public final String icon;

    public CategoryItem(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns only the name, so a list that renders items by toString shows the name without the
     * icon.
     */
    @Override
    public String toString() {
        return name;
    }
}
