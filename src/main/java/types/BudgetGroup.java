package types;

/**
 * The budget groups. value is the code the database stores; All (-1) stands for every group.
 */
public enum BudgetGroup {
    All(-1),
    Cash(0),
    Bank(1),
    Credit(2),
    Loan(3),
    Savings(4),
    Equity(5);

    public final int value;

    BudgetGroup(int value) {
        this.value = value;
    }

    // Unknown codes give null.
    public static BudgetGroup fromValue(int value) {
        for (BudgetGroup group : values()) {
            if (group.value == value) return group;
        }
        // Unknown codes give null, which ModelCreator passes on as the budget's group.
        return null;
    }

    // Unknown or empty names give null; case is ignored.
    public static BudgetGroup fromName(String name) {
        for (BudgetGroup group : values()) {
            // equalsIgnoreCase is false for null, so a null name gives null.
            if (group.name().equalsIgnoreCase(name)) return group;
        }
        return null;
    }

    // The names of the groups in code order, leaving out except
    public static String[] names(BudgetGroup except) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (BudgetGroup group : values()) {
            // A null except keeps all seven names. The names are the constant names, so renaming a
            // constant changes fromName's input.
            if (group != except) names.add(group.name());
        }
        return names.toArray(new String[0]);
    }
}
