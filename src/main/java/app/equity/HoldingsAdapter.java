/*
 * Binds equity log entries to card rows in one of two modes fixed at construction: detailed rows,
 * one per transaction and grouped under month headers, or compact holding summaries that show gain
 * or loss. createHolder looks up the views for the mode's layout, bindItem fills them from a
 * LogEntry, and onItemClick opens a popup menu whose items report back to the owning fragment.
 * Removing a detailed row deletes its record from the LOGS table. onDataChanged swaps the list for
 * the empty-state text when nothing is shown and no search is active. Rows cannot be dragged.
 */
package app.equity;

import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import app.budget.BudgetDatabase;
import app.budget.LogEntry;
import androidx.appcompat.content.res.AppCompatResources;

import app.model.LogGroup;
import com.tornerel.bbudget.R;
import model.Item;
import app.pages.ReorderableAdapter;
import app.pages.UnitType;
import recycler.ItemHolder;
import units.UnitTypes;
import util.DateFormats;

import com.tornerel.components.CurrencyInput;
import com.tornerel.components.PercentageInput;
import com.tornerel.components.ValueInput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A UI list of equity log entries, shown either as one card per transaction or
 * as a compact holding summary.
 */
public final class HoldingsAdapter extends ReorderableAdapter {

    /**
     * Supplies the Context for formatting and drawables, receives popup menu clicks, and owns the
     * list and empty-state views that onDataChanged toggles.
     */
    public final EquityFragment fragment;

    /**
     * Fixed per adapter, it selects the layout, which holder fields exist, the bind branch, the
     * visible menu group, and whether removing a row touches the database.
     */
    public final boolean compact;

    public HoldingsAdapter(EquityFragment fragment, ArrayList list, boolean compact) {
        super(list);

        this.fragment = fragment;
        this.compact = compact;
    }

    @Override
    public final void bindItem(ItemHolder holder, Item element, int position) {
        HoldingViewHolder h = (HoldingViewHolder) holder;
        LogEntry p = (LogEntry) element;

        Calendar logCalendar = Calendar.getInstance();
        logCalendar.setTime(p.logDate);
        boolean headers = false;

        // A month header goes above the first entry of each month
        if (!compact) {
            // The key is looked up in itemList, and a missing key (-1) leaves headers false. Only
            // the entry at q - 1 is compared, so the result assumes neighbouring entries are in
            // date order. The same month in a different year still counts as a change.
            int q = itemList.indexOf(p.getKey());
            if (q >= 0) {
                if (q != 0) {
                    LogEntry z = (LogEntry) getItem(q - 1);
                    if (z != null) {
                        Date date = p.logDate;
                        Date previousDate = z.logDate;
                        headers = !(date.getMonth() == previousDate.getMonth()
                                && date.getYear() == previousDate.getYear());
                    }
                } else {
                    headers = true;
                }
            }
        }
        // The tag is set to null when no header is due, so a recycled view does not keep the month
        // label of the row it showed before. The format gives the full month name, then the year.
        String formattedDate = headers ? String.format("%1$tB %1$tY", logCalendar) : null;
        h.itemView.setTag(R.id.section_tag, formattedDate);

        h.titleText.setText(p.name);
        // dateText exists only in the detailed layout, and createHolder leaves it null in compact
        // mode.
        if (h.dateText != null) {
            h.dateText.setText(DateFormats.formatDate(logCalendar));
        }

        // Without a stored unit price, it is derived from the total and the quantity
        Double unitPrice = p.unitPrice;
        // This is computed on every bind but used only when the stored unitPrice is null. The 4 is
        // passed through to DateFormats.unitPrice.
        Double computedPrice = DateFormats.unitPrice(p.totalPrice, p.units, 4);
        double x = unitPrice == null ? computedPrice : unitPrice;

        if (!compact) {
            int pTypeCode = p.type;
            int pType = 0;
            // Finds the unit type whose code equals the stored type code. When none matches, pType
            // stays 0, so none of the typed branches below run and only the quantity, total and
            // expenses lines are rewritten.
            for (int t : UnitTypes.values(5)) {
                if (UnitTypes.toCode(t) == pTypeCode) {
                    pType = t;
                    break;
                }
            }

            // This type shows a single line: the four other detail lines are hidden and
            // expensesText is reused to show the unit value.
            if (pType == 4) {
                h.iconView.setImageDrawable(AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_dividend_black_36dp));
                h.unitValueText.setVisibility(View.GONE);
                h.acquisitionText.setVisibility(View.GONE);
                h.unitPriceText.setVisibility(View.GONE);
                h.valueText.setVisibility(View.GONE);
                h.expensesText.setText("Unit value: " +
                        ValueInput.formatValue(fragment.requireContext(), UnitType.Currency4Decimals, x));
            } else {
                // A recycled holder may come from the type above, so its hidden lines are shown again
                h.unitValueText.setVisibility(View.VISIBLE);
                h.acquisitionText.setVisibility(View.VISIBLE);
                h.unitPriceText.setVisibility(View.VISIBLE);
                h.valueText.setVisibility(View.VISIBLE);
                // Each branch treats a missing expense as 0 before combining it with the unit
                // price and quantity. The purchase branch uses valueOfProductPlus, and the sale
                // and dividend branches use valueOfProductMinus.
                if (pType == 1) {
                    Double e = p.expense != null ? p.expense.doubleValue() : 0.0;
                    double ap = EquityFragment.valueOfProductPlus(x, p.units, e);

                    h.iconView.setImageDrawable(AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_credit_black_36dp));
                    h.unitValueText.setText("Unit purchase price: " +
                            ValueInput.formatValue(fragment.requireContext(), UnitType.Currency4Decimals, x));
                    h.acquisitionText.setText("Acquisition cost: " +
                            CurrencyInput.formatValue(fragment.requireContext(), ap));
                } else if (pType == 2) {
                    Double e = p.expense != null ? p.expense.doubleValue() : 0.0;
                    double sp = EquityFragment.valueOfProductMinus(x, p.units, e);

                    h.iconView.setImageDrawable(AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_debit_black_36dp));
                    h.unitValueText.setText("Unit sale price: " +
                            ValueInput.formatValue(fragment.requireContext(), UnitType.Currency4Decimals, x));
                    h.acquisitionText.setText("Sales value: " +
                            CurrencyInput.formatValue(fragment.requireContext(), sp));
                } else if (pType == 3) {
                    Double e = p.expense != null ? p.expense.doubleValue() : 0.0;
                    double yeild = EquityFragment.valueOfProductMinus(x, p.units, e);

                    h.iconView.setImageDrawable(AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_dividend_black_24dp));
                    h.unitValueText.setText("Dividend: " +
                            ValueInput.formatValue(fragment.requireContext(), UnitType.Currency4Decimals, x));
                    h.acquisitionText.setText("Yield: " +
                            CurrencyInput.formatValue(fragment.requireContext(), yeild));
                }
                // These three lines are set for every type except the single-line one, whatever
                // pType matched.
                h.unitPriceText.setText("Quantity: " +
                        ValueInput.formatValue(fragment.requireContext(), UnitType.Pieces4Decimals, p.units.doubleValue()));
                h.valueText.setText("Total value: " +
                        CurrencyInput.formatValue(fragment.requireContext(), p.totalPrice.doubleValue()));
                h.expensesText.setText("Expenses: " +
                        CurrencyInput.formatValue(fragment.requireContext(), p.expense != null ? p.expense.doubleValue() : 0d));
            }

            // In detailed mode every row wires its menu button, with no quantity check.
            bindClick(h, h.menuButton);

        } else {
            // The local named gainLoss holds totalText, which shows the quantity. Its current
            // colour is the fallback because totalText is never recoloured, so a zero total keeps
            // that colour even on a recycled row whose valueText was recoloured before.
            TextView gainLoss = h.totalText;
            int color = gainLoss.getCurrentTextColor();
            // A positive total such as 12.5 gets the positive colour and a negative one the
            // negative colour. A null total is treated as 0 and keeps the fallback.
            if ((p.totalPrice != null ? p.totalPrice.doubleValue() : 0d) > 0) {
                color = 0xFF0E640E;
            } else if ((p.totalPrice != null ? p.totalPrice.doubleValue() : 0d) < 0) {
                color = 0xFF9C0710;
            }
            TextView valueText = h.valueText;
            valueText.setTextColor(color);
            valueText.setText(CurrencyInput.formatValue(fragment.requireContext(), p.totalPrice.doubleValue()));

            gainLoss.setText("Quantity: " +
                    ValueInput.formatValue(fragment.requireContext(), UnitType.Pieces4Decimals, p.units.doubleValue()));
            h.avgPriceText.setText("Avg. unit purchase price: " +
                    ValueInput.formatValue(fragment.requireContext(), UnitType.Currency4Decimals, x));
            h.expensesText.setText("Expenses: " +
                    CurrencyInput.formatValue(fragment.requireContext(), p.expense.doubleValue()));

            // The gain/loss line follows the same colour rule, but using runningBalance.
            int color1 = gainLoss.getCurrentTextColor();
            if ((p.runningBalance != null ? p.runningBalance.doubleValue() : 0d) > 0) {
                color1 = 0xFF0E640E;
            } else if ((p.runningBalance != null ? p.runningBalance.doubleValue() : 0d) < 0) {
                color1 = 0xFF9C0710;
            }
            TextView gainLossText = h.gainLossText;
            gainLossText.setTextColor(color1);
            // Shown as the amount followed by the return percentage in parentheses, with null
            // values shown as 0.
            gainLossText.setText(CurrencyInput.formatValue(fragment.requireContext(), p.runningBalance != null ? p.runningBalance.doubleValue() : 0d) + " (" + PercentageInput.formatValue(fragment.requireContext(), p.returnPercent != null ? p.returnPercent.doubleValue() : 0d) + ")");

            // The menu appears only while more than 0.0001 units are held: 0.5 units shows it, and
            // 0.00005 hides it. Clearing the listener and disabling the button keeps a recycled
            // row from opening the menu.
            if (p.units > 0.0001d) {
                bindClick(h, h.menuButton);
                h.menuButton.setEnabled(true);
                h.menuButton.setVisibility(View.VISIBLE);
            } else {
                h.menuButton.setOnClickListener(null);
                h.menuButton.setEnabled(false);
                h.menuButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final ItemHolder createHolder(View v, int type) {
        LogGroup row = null;
        for (LogGroup t : LogGroup.values()) {
            if (t.value == type) {
                row = t;
                break;
            }
        }

        // Every view field is reset to null first. Then only the views in the current mode's
        // layout are looked up, so a field absent from that layout stays null.
        HoldingViewHolder vh = new HoldingViewHolder(v);
        vh.titleText = null;
        vh.dateText = null;
        vh.iconView = null;
        vh.valueText = null;
        vh.unitPriceText = null;
        vh.unitValueText = null;
        vh.expensesText = null;
        vh.acquisitionText = null;
        vh.menuButton = null;

        vh.gainLossText = null;
        vh.totalText = null;
        vh.avgPriceText = null;

        CardView card = (CardView) v;
        if (!compact) {
            vh.titleText = (AppCompatTextView) v.findViewById(R.id.entry_title);
            vh.dateText = (AppCompatTextView) v.findViewById(R.id.entry_date);
            vh.iconView = (AppCompatImageView) v.findViewById(R.id.entry_icon);

            vh.unitValueText = (AppCompatTextView) v.findViewById(R.id.entry_unit_value);
            vh.unitPriceText = (AppCompatTextView) v.findViewById(R.id.entry_unit_price);
            vh.valueText = (AppCompatTextView) v.findViewById(R.id.entry_value);
            vh.expensesText = (AppCompatTextView) v.findViewById(R.id.entry_expenses);
            vh.acquisitionText = (AppCompatTextView) v.findViewById(R.id.entry_acquisition_cost);
            vh.menuButton = (AppCompatTextView) v.findViewById(R.id.entry_menu_button);

        } else {
            vh.titleText = (AppCompatTextView) v.findViewById(R.id.entry_title);
            vh.valueText = (AppCompatTextView) v.findViewById(R.id.entry_value);
            vh.gainLossText = (AppCompatTextView) v.findViewById(R.id.entry_gain_loss_value);
            vh.totalText = (AppCompatTextView) v.findViewById(R.id.entry_total);
            vh.avgPriceText = (AppCompatTextView) v.findViewById(R.id.entry_average_price);
            vh.expensesText = (AppCompatTextView) v.findViewById(R.id.entry_expenses);
            vh.menuButton = (AppCompatTextView) v.findViewById(R.id.entry_menu_button);
        }
        return vh;
    }

    @Override
    public final int getLayoutRes(int type) {
        // The view type is ignored, and the layout depends only on compact.
        return (!compact) ? R.layout.equity_unit_purchase_list_item_card :
                R.layout.equity_view_list_item_card;
    }

    @Override
    public final int getItemViewType(int position) {
        LogEntry p = (LogEntry) getItem(position);
        // The entry's log group value becomes the view type, with 0 when no item is at that
        // position.
        return (p != null) ? p.logGroup.value : 0;
    }

    @Override
    public final void onItemClick(View v, Item e) {
        // Only the row's menu button opens the popup, and other clicks are ignored.
        if (v.getId() == R.id.entry_menu_button) {
            PopupMenu popup = new PopupMenu(fragment.requireContext(), v);
            Menu pm = popup.getMenu();
            popup.getMenuInflater().inflate(R.menu.more_menu, pm);

            // Exactly one of the two menu groups is enabled and visible: unit actions for detailed
            // rows, portfolio actions for compact rows.
            boolean portfolio = compact;
            boolean unit = !portfolio;
            pm.setGroupEnabled(R.id.group_unit, unit);
            pm.setGroupVisible(R.id.group_unit, unit);
            pm.setGroupEnabled(R.id.group_portfolio, portfolio);
            pm.setGroupVisible(R.id.group_portfolio, portfolio);

            // The fragment is registered as the click listener only on the items of the group that
            // is visible.
            if (!portfolio) {
                pm.findItem(R.id.edit_unit_purchase).setOnMenuItemClickListener(fragment);
                pm.findItem(R.id.delete_unit_purchase).setOnMenuItemClickListener(fragment);
            } else {
                pm.findItem(R.id.update_asset).setOnMenuItemClickListener(fragment);
                pm.findItem(R.id.delete_asset).setOnMenuItemClickListener(fragment);
                pm.findItem(R.id.log_project).setOnMenuItemClickListener(fragment);
            }
            popup.show();
        }
    }

    @Override
    public final void onItemLongPress(View v, Item element) {
    }

    @Override
    public final boolean isDraggable(Item e) {
        // No row can be dragged, which is why the swap, release and reset callbacks below do
        // nothing.
        return false;
    }

    @Override
    public final void onItemRelease(View v, Item element) {
    }

    @Override
    public final void onItemsSwapped(Item e1, Item e2) {

    }

    @Override
    public final void onItemReset(Item e) {

    }

    @Override
    public final void onItemRemoved(Item e) {
        // In detailed mode the row's record is deleted from LOGS, matched by log group 2 and the
        // entry's sequence. Compact mode issues no delete.
        final LogEntry p = (LogEntry) e;
        if (!compact) {
            BudgetDatabase db = BudgetDatabase.getInstance(fragment.requireContext());
            Integer sequence = p.sequence;
            SQLiteDatabase database = db.database;
            database.delete("LOGS", "LOGGROUP = ? AND SEQUENCE = ?",
                    new String[]{String.valueOf(2), String.valueOf(sequence)});
        }
    }

    @Override
    public final void onDataChanged() {
        // The empty-state text replaces the list only when there are no items and no search query
        // is set. An empty search result keeps the list and emptyLayout visible.
        if (getItemCount() < 1 && fragment.searchQuery == null) {
            fragment.emptyLayout.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.emptyText.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.emptyText.setVisibility(View.GONE);
        }
    }

}
