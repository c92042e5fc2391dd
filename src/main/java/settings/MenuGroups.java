/*
 * Shows one options-menu group for the selected tab and hides and disables the other seven. The
 * tab chosen last is recorded in the static field current.
 */
package settings;

import android.view.Menu;

import com.tornerel.bbudget.R;

public abstract class MenuGroups {
    private static final String TAG = MenuGroups.class.toString();

    /**
     * Tab codes run from 1 to 8. The initial value 0 of current matches none of them.
     */
    public static final int TAB_CASH       = 0x00000001;
    public static final int TAB_BANK       = 0x00000002;
    public static final int TAB_CREDIT     = 0x00000003;
    public static final int TAB_LOAN       = 0x00000004;
    public static final int TAB_SAVINGS    = 0x00000005;
    public static final int TAB_EQUITY     = 0x00000006;
    public static final int TAB_ITEMS      = 0x00000007;
    public static final int TAB_OTHER      = 0x00000008;

    // the tab whose group was shown last
    public static int current = 0;

    /**
     * A null menu returns false before current is touched, so the recorded tab stays as it was.
     */
    public static boolean selectMenuGroup(final int selectedTab,
                                          final Menu menuGroups) {
        if (menuGroups == null) {
            return false;
        }
        // current is updated before the groups are toggled.
        current = selectedTab;

        // Each group is enabled and made visible on the same test. For example, TAB_LOAN (4)
        // leaves only group_menu_loan shown, and a value outside 1 to 8 hides every group.
        // TAB_OTHER maps to group_menu_tools.
        menuGroups.setGroupEnabled(R.id.group_menu_cash, selectedTab == TAB_CASH);
        menuGroups.setGroupVisible(R.id.group_menu_cash, selectedTab == TAB_CASH);

        menuGroups.setGroupEnabled(R.id.group_menu_bank, selectedTab == TAB_BANK);
        menuGroups.setGroupVisible(R.id.group_menu_bank, selectedTab == TAB_BANK);

        menuGroups.setGroupEnabled(R.id.group_menu_credit, selectedTab == TAB_CREDIT);
        menuGroups.setGroupVisible(R.id.group_menu_credit, selectedTab == TAB_CREDIT);

        menuGroups.setGroupEnabled(R.id.group_menu_loan, selectedTab == TAB_LOAN);
        menuGroups.setGroupVisible(R.id.group_menu_loan, selectedTab == TAB_LOAN);

        menuGroups.setGroupEnabled(R.id.group_menu_savings, selectedTab == TAB_SAVINGS);
        menuGroups.setGroupVisible(R.id.group_menu_savings, selectedTab == TAB_SAVINGS);

        menuGroups.setGroupEnabled(R.id.group_menu_equity, selectedTab == TAB_EQUITY);
        menuGroups.setGroupVisible(R.id.group_menu_equity, selectedTab == TAB_EQUITY);

        menuGroups.setGroupEnabled(R.id.group_menu_items, selectedTab == TAB_ITEMS);
        menuGroups.setGroupVisible(R.id.group_menu_items, selectedTab == TAB_ITEMS);

        menuGroups.setGroupEnabled(R.id.group_menu_tools, selectedTab == TAB_OTHER);
        menuGroups.setGroupVisible(R.id.group_menu_tools, selectedTab == TAB_OTHER);

        // Returns true for any non-null menu, including when the tab value matches no group.
        return true;
    }
}
