package model;

import java.util.ArrayList;
import java.util.List;

import app.budget.Account;
import app.budget.BudgetDatabase;

/**
 * A portfolio as a page of the equity screens, known by the portfolio's name.
 */
public final class BudgetItemType {
    // the page of no portfolio
    public static final BudgetItemType DEFAULT = new BudgetItemType("");

    public final String name;

    public BudgetItemType(String name) {
        this.name = name;
    }

    // One per portfolio, in the portfolios' order as last read from the database
    public static List<BudgetItemType> all() {
        // Builds a new list on each call; DEFAULT is not in it.
        List<BudgetItemType> types = new ArrayList<>();
        // Until the portfolios have been read, the list is null and the result is empty.
        if (BudgetDatabase.portfolios != null) {
            for (Account portfolio : BudgetDatabase.portfolios) types.add(new BudgetItemType(portfolio.name));
        }
        return types;
    }

    @Override
    public String toString() {
        return name;
    }
}
