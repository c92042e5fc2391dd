package app.model;

/**
 * The log groups; value is the code the database stores.
 */
public enum LogGroup {
    Costs(0),
    Fuel(1),
    Equity(2);

    public final int value;

    LogGroup(int value) {
        this.value = value;
    }

    // Unknown codes give null.
    public static LogGroup fromValue(int value) {
        // Lookup goes by value, not ordinal, so reordering the constants keeps stored codes valid.
        for (LogGroup group : values()) {
            if (group.value == value) return group;
        }
        return null;
    }
}
