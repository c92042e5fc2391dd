/*
 * Runs one RecyclerView adapter for four lists: categories, budgets, log entries and portfolios.
 * Each constructor records a listType and the hosting fragment. Every callback inherited from
 * ReorderableAdapter switches on listType, casts the Item and the host to the matching types, and
 * then binds views, builds popup menus or writes to the shared BudgetDatabase. For log entries the
 * view type is the entry's log group, which picks both the layout and the views looked up in
 * createHolder, and bindItem fills exactly those views. Drags on budgets and portfolios swap
 * sequence numbers in onItemsSwapped, onItemReset writes them to the database, and removals delete
 * the matching rows.
 */
package app.equity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.Fragments.CategoriesFragment;
import com.tornerel.bbudget.Fragments.EquitiesFragment;
import com.tornerel.bbudget.Fragments.PortfoliosFragment;
import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import settings.MenuGroups;

import app.budget.Account;
import app.budget.BudgetDatabase;
import app.budget.Budget;
import app.budget.Category;
import app.budget.LogEntry;
import types.BudgetGroup;
import app.model.LogGroup;
import icons.IconLoader;
import recycler.ItemHolder;
import model.Item;
import app.pages.ReorderableAdapter;
import app.pages.HolderTouchListener;
import app.pages.UnitType;
import app.types.BudgetTypes;
import units.UnitTypes;
import util.DateFormats;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter shared by the category, budget, log entry and portfolio lists;
 * {@link #listType} selects which of them it serves.
 */
public final class MixedListAdapter extends ReorderableAdapter {
    /**
     * Set only by the constructors: 0 for categories, 1 for budgets, 2 for log entries, 3 for
     * portfolios. Every switch below casts items and host by this value, so it must match the list
     * and fragment passed in, or the casts throw ClassCastException.
     */
    public final int listType;
    /**
     * The fragment given to the constructor; the code casts it back to the class implied by
     * listType to reach its context, views and menu listeners.
     */
    public final Fragment host;

    /**
     * Fills a recycled holder for the item at position. The holder was built by createHolder for
     * the same listType, so each branch can cast it directly. Each branch hands its menu or card
     * view to bindClick, which is how taps reach onItemClick.
     */
    @Override
    public final void bindItem(ItemHolder holder, Item item, int position) {
        MixedListAdapter adapter = this;
        switch(listType) {
            case 3:
                PortfolioViewHolder holder1 = (PortfolioViewHolder) holder;
                Account account = (Account) item;
                holder1.nameView.setText(account.name);
                holder1.descriptionView.setText(account.description);
                // An operator or account number that DateFormats.isEmpty reports as empty is shown
                // as "-" instead of a blank field.
                String tempStr = account.operator;
                if(DateFormats.isEmpty(tempStr)) tempStr = "-";
                holder1.notesView.setText(tempStr);
                tempStr = account.accountNumber;
                if(DateFormats.isEmpty(tempStr)) tempStr = "-";
                holder1.tagView.setText(tempStr);
                // The portfolio menu view is the click target; onItemClick opens the edit and
                // delete popup from it.
                adapter.bindClick(holder, holder1.extraView);
                break;
            case 2:
                LogViewHolder logHolder = (LogViewHolder) holder;
                LogEntry entry = (LogEntry) item;
                EntriesFragment entriesFragment = (EntriesFragment) adapter.host;
                // The Calendar wraps logDate only so DateFormats.formatDate can format it.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(entry.logDate);
                double unitPrice;
                String outputText;
                // logHolder.kind is set in createHolder from the view type, so the Fuel branch only
                // reaches holders whose views were looked up for the fuel layout.
                if(logHolder.kind == LogGroup.Fuel) {
                    // Unit price comes from total price and units through DateFormats.unitPrice,
                    // with 3 passed as its last argument; it is shown as the "Unit price" line.
                    unitPrice = DateFormats.unitPrice(entry.totalPrice,
                            entry.units, 3);
                    logHolder.labelView.setText(entry.name);
                    logHolder.amountView.setText(DateFormats.formatDate(calendar));
                    // typeIndex serves both the fuel type label here and formatEfficiency further
                    // down.
                    int typeIndex = UnitTypes.fromCode(entry.type);
                    outputText = "Fuel type: ".concat(BudgetTypes.label(typeIndex));
                    logHolder.quantityView.setText(outputText);
                    outputText = "Total price: " + CurrencyInput.formatValue(entriesFragment.requireContext(),
                            entry.totalPrice.doubleValue());
                    logHolder.priceView.setText(outputText);
                    Context context = entriesFragment.requireContext();
                    int fuelIndex = UnitTypes.fromCode(entry.type);
                    String valueTag = ValueInput.TAG;
                    // Electric and gas fuel types are measured in other units than litres
                    int fuelOrdinal = UnitTypes.toCode(fuelIndex);
                    // The code from toCode picks the unit: 7 gives kilowatt hours, 8 gives
                    // kilograms, and any other code gives litres, so the volume label follows the
                    // entry's fuel type.
                    outputText = "Volume: " + ValueInput.formatValue(context,
                            fuelOrdinal != 7 ? fuelOrdinal != 8 ? UnitType.VolumeLitres
                                    : UnitType.WeightKilograms : UnitType.KilowattHours,
                            entry.units.doubleValue());
                    logHolder.categoryView.setText(outputText);
                    outputText = "Unit price: " + EntriesFragment
                            .formatAmount(entriesFragment.requireContext(), entry.unitType, unitPrice);
                    logHolder.accountView.setText(outputText);
                    // The odometer is formatted as kilometres from distance.intValue().
                    outputText = "Odometer: " + ValueInput.formatValue(entriesFragment.requireContext(),
                            UnitType.DistanceKilometres, entry.distance.intValue());
                    logHolder.noteView.setText(outputText);
                    // The entry one position further down the list is taken as the previous
                    // fill-up, and the last item has none. Consumption is computed only when both
                    // entries are marked full; otherwise 0 goes to formatEfficiency. Example:
                    // odometer 12500 now and 12000 before hands a distance of 500, with this
                    // entry's units, to computeEfficiency.
                    LogEntry previousEntry = null;
                    if(position + 1 < getItemCount())
                        previousEntry = (LogEntry) getItem(position + 1);
                    double efficiency = 0;
                    if((previousEntry != null) && previousEntry.full && entry.full)
                        efficiency = EntriesFragment.computeEfficiency(entry.units.doubleValue(),
                                (entry.distance - previousEntry.distance));
                    outputText = "Consumption: " + EntriesFragment
                            .formatEfficiency(entriesFragment.requireContext(), typeIndex, efficiency);
                    logHolder.dateView.setText(outputText);
                    adapter.bindClick(holder, logHolder.statusView);
                } else {
                    unitPrice = DateFormats.unitPrice(entry.totalPrice, entry.units, 3);
                    logHolder.labelView.setText(entry.name);
                    logHolder.amountView.setText(DateFormats.formatDate(calendar));
                    outputText = "Total price: " + CurrencyInput.formatValue(entriesFragment.requireContext(),
                            entry.totalPrice.doubleValue());
                    logHolder.priceView.setText(outputText);
                    outputText = "Quantity: " + ValueInput.formatValue(entriesFragment.requireContext(),
                            ValueInput.valueTypeFromUnit(entry.unitType), entry.units.doubleValue());
                    logHolder.categoryView.setText(outputText);
                    outputText = "Unit price: " + EntriesFragment
                            .formatAmount(entriesFragment.requireContext(), entry.unitType, unitPrice);
                    logHolder.accountView.setText(outputText);
                    // Null or empty notes show as "Notes: -"; otherwise the notes text follows the
                    // label.
                    outputText = entry.notes;
                    outputText = "Notes: " + ((((outputText == null) ? "" : outputText).length()
                            < 1) ? "-" : entry.notes);
                    logHolder.totalView.setText(outputText);
                    adapter.bindClick(holder, logHolder.statusView);
                }
                break;
            case 0:
                CategoryViewHolder holder0 = (CategoryViewHolder) holder;
                Category category = (Category) item;
                CategoriesFragment categoriesFragment = (CategoriesFragment) adapter.host;
                holder0.icon.setImageDrawable(IconLoader.loadIcon(categoriesFragment.requireContext(),
                        category.icon));
                // The icon id is also kept as a view tag under view_tag_1, so it can be read back
                // from the view without the Category.
                holder0.icon.setTag(R.id.view_tag_1, category.icon);
                holder0.titleText.setText(category.category);
                adapter.bindClick(holder, holder0.subtitleText);
                break;
            case 1:
                BudgetViewHolder holder4 = (BudgetViewHolder) holder;
                Budget budget = (Budget) item;
                // The card tag carries the budget target. onItemClick reads it to open the budget,
                // and onItemRelease logs it.
                holder4.card.setTag(budget.target);
                // Budgets of type 3 get the disabled colour; the same check disables the clear
                // entry in the popup built by onItemClick.
                if(budget.type == 3)
                    holder4.card.setBackgroundColor(((BudgetListFragment) adapter.host)
                            .requireHostActivity().getColor(R.color.colorDisabled));
                else
                    holder4.card.setBackgroundColor(((BudgetListFragment) adapter.host)
                            .requireHostActivity().getColor(R.color.colorEnabled));
                holder4.nameText.setText(budget.target);
                String text = CurrencyInput.formatValue(((BudgetListFragment) adapter.host).requireContext(),
                        budget.income.doubleValue());
                holder4.dateText.setText(text);
                // The expense is negated before formatting, so it reads as an outflow next to the
                // income.
                text = CurrencyInput.formatValue(((BudgetListFragment) adapter.host).requireContext(),
                        -budget.expense.doubleValue());
                holder4.statusText.setText(text);
                // The balance is income minus expense in BigDecimal at two decimals. The expense
                // goes through a scaled long: if toScaledLong returns 1234,
                // BigDecimal.valueOf(1234, 2) is 12.34, so an income of 100.00 gives 87.66. The
                // result is rounded HALF_EVEN to two places before formatting.
                BigDecimal balance = BudgetTypes.toDecimal(budget.income, 2, 2)
                        .subtract(BigDecimal.valueOf(DateFormats
                                .toScaledLong(budget.expense.doubleValue(), 2), 2));
                text = "Balance: " + CurrencyInput.formatValue(((BudgetListFragment) adapter.host)
                        .requireContext(), balance.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                holder4.typeText.setText(text);
                // In selection mode the row acts as a checkbox item: the menu text is hidden, the
                // drag touch listener is removed and card clicks go through ClickRouter with code
                // 3. Outside it, drag and click handling are restored. Both branches set every
                // listener and visibility, so a recycled holder never keeps the other mode's
                // wiring.
                if (((BudgetListFragment) adapter.host).selectionActive) {
                    holder4.checkBox.setVisibility(View.VISIBLE);
                    // The selection is looked up by the holder position rendered as a string.
                    String index = String.valueOf(holder4.getPosition());
                    // The check follows the selection, so a stale check on a reused holder is
                    // cleared too.
                    holder4.checkBox.setChecked(((BudgetListFragment) adapter.host).selectedBudgets.contains(index));
                    // A new listener for each bind ties the checkbox to the holder being bound
                    // now.
                    holder4.checkBox.setOnCheckedChangeListener(new BudgetCheckListener(this, holder4));
                    holder4.amountText.setVisibility(View.GONE);
                    holder4.card.setOnTouchListener(null);
                    holder4.card.setOnClickListener(new ClickRouter(holder4, 3));
                    holder4.amountText.setOnClickListener(null);
                } else {
                    holder4.checkBox.setVisibility(View.GONE);
                    holder4.checkBox.setChecked(false);
                    holder4.amountText.setVisibility(View.VISIBLE);
                    holder4.card.setOnTouchListener(new HolderTouchListener(this, holder4));
                    adapter.bindClick(holder4, holder4.card);
                    adapter.bindClick(holder4, holder4.amountText);
                }
                break;
        }
    }

    /**
     * Only log entries choose a layout per view type: type 1 uses liquidview_entry and every other
     * type uses generalview_entry. The other lists use the single layout their constructor passed
     * to super.
     */
    @Override
    public int getLayoutRes(int viewType) {
        if(listType == 2) {
            if (viewType == 1) return R.layout.liquidview_entry;
            return R.layout.generalview_entry;
        } else return super.getLayoutRes(viewType);
    }

    /**
     * Writes a moved item's sequence back to the database after a drag. Portfolios rewrite the
     * whole row from Account.toContentValues, matched by name. Budgets update only SEQUENCE,
     * matched by group value and target. Categories and log entries write nothing.
     */
    @Override
    public final void onItemReset(Item item) {
        MixedListAdapter adapter = this;
        BudgetDatabase dbInstance;
        String[] whereArgs;
        switch(listType) {
            case 3:
                Account selectedItem = (Account) item;
                dbInstance = BudgetDatabase.getInstance(((PortfoliosFragment) adapter.host).requireContext());
                whereArgs = new String[] { selectedItem.name };
                // update returns the number of changed rows. With 0 (no portfolio of that name)
                // neither the log line nor EquitiesFragment.pendingReload is set.
                int updatedRecords = dbInstance.database.update("PORTFOLIO", Account.toContentValues
                        (selectedItem), "NAME = ?", whereArgs);
                if(updatedRecords > 0) {
                    Log.i(PortfoliosFragment.TAG, selectedItem.name + " moved as " +
                            selectedItem.sequence);
                    EquitiesFragment.pendingReload = true;
                }
                break;
            case 1:
                Budget budget = (Budget) item;
                SQLiteDatabase database = BudgetDatabase.getInstance(((BudgetListFragment) adapter.host)
                        .requireContext()).database;
                String target = budget.target;
                BudgetGroup budgetGroup = budget.budgetGroup;
                Integer nSequence = budget.sequence;
                ContentValues data = new ContentValues();
                data.put("SEQUENCE", nSequence);
                // The WHERE clause matches group and target together, so a budget with the same
                // target in another group keeps its sequence.
                whereArgs = new String[] { String.valueOf(budgetGroup.value), target };
                updatedRecords = database.update("BUDGETS", data, "BUDGETGROUP = ? AND TARGET = ?",
                        whereArgs);
                // A zero row count is logged as a warning, but the in-memory sequence set by
                // onItemsSwapped stays as it is.
                if(updatedRecords > 0)
                    Log.i(BudgetListFragment.TAG, "Budget " + budget.target + " swapped to sequence=" +
                            budget.sequence);
                else
                    Log.w(BudgetListFragment.TAG, "Repositioning of budget " + budget.target +
                            " failed!");
                break;
            case 0:
                Category category = (Category) item;
                break;
            case 2:
                LogEntry logEntry = (LogEntry) item;
                break;
            default:
        }
    }

    /**
     * Portfolios and budgets can be dragged and log entries never can; categories fall back to the
     * base class rule.
     */
    @Override
    public boolean isDraggable(Item item) {
        switch(listType) {
            case 3:
                Account account = (Account) item;
                return true;
            case 1:
                Budget budget = (Budget) item;
                return true;
            case 2:
                LogEntry logEntry = (LogEntry) item;
                return false;
            default:
                return super.isDraggable(item);
        }
    }

    /**
     * For log entries the view type is the entry's log group value, or 0 for a null item.
     * getLayoutRes and createHolder turn it back into a layout and a set of views.
     */
    @Override
    public int getItemViewType(int position) {
        if(listType == 2) {
            LogEntry item = (LogEntry) getItem(position);
            return (item == null) ? 0 : item.logGroup.value;
        }
        return super.getItemViewType(position);
    }

    /**
     * Gives press feedback on budget cards: half alpha, translationZ 10 and the pushdown
     * animation, with the add button hidden while it is visible. clearAnimation first stops any
     * animation still running on the card. onItemRelease undoes each of these steps.
     */
    @Override
    public void onItemPress(View view, Item item) {
        MixedListAdapter adapter = this;
        switch(listType) {
            case 3:
                Account account = (Account) item;
                break;
            case 1:
                Budget budget = (Budget) item;
                if(view.getId() == R.id.budget_card) {
                    View card = (CardView) view;
                    Log.i(BudgetListFragment.TAG, "touchDown: budget=" + budget.target);
                    card.clearAnimation();
                    card.setAlpha(0.5f);
                    card.setTranslationZ(10);
                    Animation animation = AnimationUtils.loadAnimation(((BudgetListFragment)
                            adapter.host).requireContext(), R.anim.budget_pushdown_anim);
                    card.startAnimation(animation);
                    View vButton = ((BudgetListFragment) adapter.host).addButton;
                    if (vButton != null && vButton.getVisibility() == View.VISIBLE)
                        ((BudgetListFragment) adapter.host).addButton.hide();
                }
                break;
            default:
        }
    }

    /**
     * A long press on a portfolio card gives the same lifted look as a budget press, without an
     * animation; onItemRelease restores it.
     */
    @Override
    public void onItemLongPress(View view, Item item) {
        MixedListAdapter adapter = this;
        switch(listType) {
            case 2:
                LogEntry logEntry = (LogEntry) item;
                break;
            case 3:
                Account account = (Account) item;
                if(view.getId() == R.id.portfolio_card) {
                    View v = (RelativeLayout) view;
                    Log.i(PortfoliosFragment.TAG, "touchDown: item=" + account.name);
                    v.setAlpha(0.5f);
                    v.setTranslationZ(10);
                    View vButton = ((PortfoliosFragment) adapter.host).addButton;
                    if(vButton != null && vButton.getVisibility() == View.VISIBLE)
                        ((PortfoliosFragment) adapter.host).addButton.hide();
                }
                break;
            default:
        }
    }

    /**
     * Restores alpha 1 and translationZ 0 and shows the add button again. Budgets also play the
     * release animation; portfolios have none.
     */
    @Override
    public void onItemRelease(View view, Item item) {
        MixedListAdapter adapter = this;
        switch(listType) {
            case 1:
                Budget budget = (Budget) item;
                if(view.getId() == R.id.budget_card) {
                    View card = (CardView) view;
                    // The tag read here is the budget target that bindItem stored on the card.
                    Log.i(BudgetListFragment.TAG, "itemDone: budget=" + view.getTag().toString());
                    card.setAlpha(1.0f);
                    card.setTranslationZ(0);
                    Animation animation = AnimationUtils.loadAnimation(((BudgetListFragment)
                            adapter.host).requireContext(), R.anim.budget_release_anim);
                    card.startAnimation(animation);
                    FloatingActionButton addButton = ((BudgetListFragment) adapter.host).addButton;
                    if (addButton != null)
                        addButton.show();
                }
                break;
            case 2:
                LogEntry logEntry = (LogEntry) item;
                break;
            case 3:
                Account account = (Account) item;
                if(view.getId() == R.id.portfolio_card) {
                    View v = (RelativeLayout) view;
                    Log.i(PortfoliosFragment.TAG, "itemDone: item=" + account.name);
                    v.setAlpha(1.0f);
                    v.setTranslationZ(0);
                    FloatingActionButton portfolioButton = ((PortfoliosFragment) adapter.host).addButton;
                    if (portfolioButton != null)
                        portfolioButton.show();
                }
                break;
            default:
        }
    }

    /**
     * Reached through the views given to bindClick. Each list builds a PopupMenu anchored on the
     * tapped view and registers the host fragment as each item's OnMenuItemClickListener, so the
     * fragment carries out the chosen action.
     */
    @Override
    public final void onItemClick(View view, Item item) {
        MixedListAdapter adapter = this;
        switch(listType) {
            case 3:
                Account data1 = (Account) item;
                PortfoliosFragment portfoliosFragment = (PortfoliosFragment) adapter.host;
                PopupMenu popupMenu1 = new PopupMenu(portfoliosFragment.requireContext(), view);
                Menu menu1 = popupMenu1.getMenu();
                MenuInflater menuInflater1 = popupMenu1.getMenuInflater();
                menuInflater1.inflate(R.menu.popup_portfolio, menu1);
                MenuItem editItem = menu1.findItem(R.id.menu_portfolio_edit);
                editItem.setOnMenuItemClickListener(portfoliosFragment);
                MenuItem deleteItem = menu1.findItem(R.id.menu_portfolio_delete);
                deleteItem.setOnMenuItemClickListener(portfoliosFragment);
                popupMenu1.show();
                break;
            case 2:
                LogEntry data0 = (LogEntry) item;
                // For log entries only the menu view opens a popup; taps on other views do nothing
                // here.
                if (view.getId() == R.id.item_menu) {
                    EntriesFragment entriesFragment = (EntriesFragment) adapter.host;
                    PopupMenu popupMenu0 = new PopupMenu(entriesFragment.requireContext(), view);
                    Menu menu0 = popupMenu0.getMenu();
                    MenuInflater menuInflater0 = popupMenu0.getMenuInflater();
                    menuInflater0.inflate(R.menu.popup_entry, menu0);
                    int groupMode = MenuGroups.current;
                    // The cash group is made visible and enabled, and the auto group hidden and
                    // disabled, for every log entry popup.
                    int groupId = R.id.group_cash;
                    menu0.setGroupEnabled(groupId, true);
                    menu0.setGroupVisible(groupId, true);
                    groupId = R.id.group_auto;
                    menu0.setGroupEnabled(groupId, false);
                    menu0.setGroupVisible(groupId, false);
                    MenuItem editItem1 = menu0.findItem(R.id.menu_entry_edit);
                    editItem1.setOnMenuItemClickListener(entriesFragment);
                    MenuItem deleteItem0 = menu0.findItem(R.id.menu_entry_delete);
                    deleteItem0.setOnMenuItemClickListener(entriesFragment);
                    popupMenu0.show();
                }
                break;
            case 1:
                Budget budget = (Budget) item;
                if(view.getId() == R.id.item_menu) {
                    BudgetListFragment fragment = (BudgetListFragment) adapter.host;
                    PopupMenu popupMenu2 = new PopupMenu(fragment.requireContext(), view);
                    Menu menu2 = popupMenu2.getMenu();
                    MenuInflater menuInflater2 = popupMenu2.getMenuInflater();
                    menuInflater2.inflate(R.menu.popup_list, menu2);
                    MenuItem logItem = menu2.findItem(R.id.menu_clear);
                    logItem.setOnMenuItemClickListener(fragment);
                    // The clear entry stays visible either way but is disabled for type 3 budgets,
                    // matching their disabled card colour.
                    if(budget.type == 3) {
                        logItem.setVisible(true);
                        logItem.setEnabled(false);
                    } else {
                        logItem.setVisible(true);
                        logItem.setEnabled(true);
                    }
                    editItem = menu2.findItem(R.id.menu_edit);
                    editItem.setOnMenuItemClickListener(fragment);
                    MenuItem shareItem = menu2.findItem(R.id.menu_share);
                    shareItem.setOnMenuItemClickListener(fragment);
                    deleteItem = menu2.findItem(R.id.menu_delete);
                    deleteItem.setOnMenuItemClickListener(fragment);
                    popupMenu2.show();
                } else if(view.getId() == R.id.budget_card) {
                    CardView budgetCard = (CardView) view;
                    BudgetListFragment fragment = (BudgetListFragment) adapter.host;
                    fragment.createBudget(budgetCard.getTag().toString(), false);
                }
                break;
            case 0:
                Category data = (Category) item;
                CategoriesFragment categoriesFragment = (CategoriesFragment) adapter.host;
                PopupMenu popupMenu = new PopupMenu(categoriesFragment.requireContext(), view);
                Menu menu = popupMenu.getMenu();
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                // Categories reuse the budget popup layout: clear and share are hidden, and edit
                // and delete get category titles.
                menuInflater.inflate(R.menu.popup_list, menu);
                MenuItem clearItem = menu.findItem(R.id.menu_clear);
                clearItem.setVisible(false);
                editItem = menu.findItem(R.id.menu_edit);
                editItem.setTitle("Edit category...");
                editItem.setOnMenuItemClickListener(categoriesFragment);
                MenuItem hiddenShareItem = menu.findItem(R.id.menu_share);
                hiddenShareItem.setVisible(false);
                deleteItem = menu.findItem(R.id.menu_delete);
                deleteItem.setTitle("Delete category...");
                deleteItem.setOnMenuItemClickListener(categoriesFragment);
                popupMenu.show();
                break;
            default:
        }
    }

    /**
     * For portfolios and budgets, swaps the two items' sequence numbers in memory, for example 2
     * and 5 become 5 and 2; onItemReset is where the new values are stored. Categories and log
     * entries keep their sequences.
     */
    @Override
    public final void onItemsSwapped(Item item1, Item item2) {
        switch(listType) {
            case 3:
                Account account1 = (Account) item1;
                Account account2 = (Account) item2;
                // intValue copies the first sequence into a local before it is overwritten, so the
                // second item gets the old value.
                int nSequence = account1.sequence.intValue();
                account1.sequence = account2.sequence;
                account2.sequence = nSequence;
                break;
            case 1:
                Budget budget1 = (Budget) item1;
                Budget budget2 = (Budget) item2;
                nSequence = budget1.sequence.intValue();
                budget1.sequence = budget2.sequence;
                budget2.sequence = nSequence;
                break;
            case 0:
                Category category1 = (Category) item1;
                Category category2 = (Category) item2;
                break;
            case 2:
                LogEntry logEntry1 = (LogEntry) item1;
                LogEntry logEntry2 = (LogEntry) item2;
                break;
            default:
        }
    }

    /**
     * Deletes the removed item's rows: portfolios by name, categories by category text, log
     * entries by page log group plus sequence, and budgets through deleteBudgets for the page
     * group and target, plus the group's detail row.
     */
    @Override
    public final void onItemRemoved(Item item) {
        MixedListAdapter adapter = this;
        BudgetDatabase dbInstance;
        String[] whereArgs;
        SQLiteDatabase database;
        switch(listType) {
            case 3:
                Account selectedItem = (Account) item;
                dbInstance = BudgetDatabase
                        .getInstance(((PortfoliosFragment) adapter.host).requireContext());
                whereArgs = new String[] { selectedItem.name };
                database = dbInstance.database;
                database.delete("PORTFOLIO", "NAME = ?", whereArgs);
                break;
            case 2:
                LogEntry selectedItem0 = (LogEntry) item;
                EntriesFragment entriesFragment = (EntriesFragment) adapter.host;
                BudgetDatabase dbInstance0 = BudgetDatabase.getInstance(entriesFragment.requireContext());
                // The log group comes from the fragment's current page, not from the entry.
                LogGroup group = ((LogGroup) entriesFragment.page.value);
                Integer sequence = selectedItem0.sequence;
                database = dbInstance0.database;
                // The sequence is matched together with the page group, so entries with the same
                // sequence in other groups are left alone.
                whereArgs = new String[] { String.valueOf(group.value), String.valueOf(sequence) };
                database.delete("LOGS", "LOGGROUP = ? AND SEQUENCE = ?", whereArgs);
                break;
            case 1:
                Budget budget = (Budget) item;
                BudgetListFragment fragment = (BudgetListFragment) adapter.host;
                BudgetDatabase dbInstance1 = BudgetDatabase.getInstance(fragment.requireContext());
                dbInstance1.deleteBudgets(((BudgetGroup) fragment.page.value),
                        budget.target);
                // Loan, Savings and Equity budgets each also have a detail row keyed by target in
                // LOANTERMS, SAVINGS or STOCKS, removed here; other groups have no detail table to
                // clear.
                if (fragment.page.value == BudgetGroup.Loan) {
                    BudgetDatabase dbInstance2 = BudgetDatabase.getInstance(fragment.requireContext());
                    dbInstance2.database.delete("LOANTERMS", "NAME = ?",
                            new String[]{budget.target});
                } else if (fragment.page.value == BudgetGroup.Savings) {
                    BudgetDatabase dbInstance2 = BudgetDatabase.getInstance(fragment.requireContext());
                    dbInstance2.database.delete("SAVINGS", "NAME = ?",
                            new String[]{budget.target});
                } else if (fragment.page.value == BudgetGroup.Equity) {
                    BudgetDatabase dbInstance2 = BudgetDatabase.getInstance(fragment.requireContext());
                    dbInstance2.database.delete("STOCKS", "NAME = ?",
                            new String[]{budget.target});
                }
                break;
            case 0:
                Category category = (Category) item;
                dbInstance = BudgetDatabase.getInstance(((CategoriesFragment) adapter.host).requireContext());
                whereArgs = new String[] { category.category };
                database = dbInstance.database;
                database.delete("CATEGORIES", "CATEGORY = ?", whereArgs);
            default:
        }
    }

    /**
     * Builds the holder class for listType and looks up its views once, so bindItem only sets
     * values. Every field is nulled first, so a field that isn't looked up stays null.
     */
    @Override
    public final ItemHolder createHolder(View view, int viewType) {
        switch(listType) {
            case 0:
                CategoryViewHolder holder0 = new CategoryViewHolder(view);
                holder0.icon = null;
                holder0.titleText = null;
                holder0.subtitleText = null;
                RelativeLayout categoryLayout = (RelativeLayout) view;
                holder0.icon = (AppCompatImageView) view.findViewById(R.id.category_icon);
                holder0.titleText = (AppCompatTextView) view.findViewById(R.id.category_title);
                holder0.subtitleText = (AppCompatTextView) view.findViewById(R.id.category_subtitle);
                return holder0;
            case 1:
                BudgetViewHolder holder1 = new BudgetViewHolder(view);
                holder1.card = null;
                holder1.checkBox = null;
                holder1.nameText = null;
                holder1.amountText = null;
                holder1.dateText = null;
                holder1.statusText = null;
                holder1.typeText = null;
                holder1.card = (CardView) view;
                holder1.checkBox = (AppCompatCheckBox) view.findViewById(R.id.select_box);
                holder1.nameText = (AppCompatTextView) view.findViewById(R.id.item_name);
                holder1.amountText = (AppCompatTextView) view.findViewById(R.id.item_menu);
                holder1.dateText = (AppCompatTextView) view.findViewById(R.id.budget_income);
                holder1.statusText = (AppCompatTextView) view.findViewById(R.id.budget_expense);
                holder1.typeText = (AppCompatTextView) view.findViewById(R.id.budget_balance);
                return holder1;
            case 2:
                // Log entry holders take their kind from the view type; Costs is only the starting
                // value until kind is assigned below.
                LogGroup kind = LogGroup.fromValue(viewType);
                LogViewHolder logHolder = new LogViewHolder(view);
                logHolder.kind = LogGroup.Costs;
                logHolder.labelView = null;
                logHolder.amountView = null;
                logHolder.quantityView = null;
                logHolder.priceView = null;
                logHolder.categoryView = null;
                logHolder.accountView = null;
                logHolder.noteView = null;
                logHolder.dateView = null;
                logHolder.totalView = null;
                logHolder.statusView = null;
                CardView entryCard = (CardView) view;
                logHolder.kind = kind;
                // Fuel holders get fuel type, odometer and consumption views but no notes view.
                // Other holders get the notes view and leave quantityView, noteView and dateView
                // null. This matches exactly what bindItem writes for each kind.
                if (kind == LogGroup.Fuel) {
                    logHolder.labelView = (AppCompatTextView) view.findViewById(R.id.item_name);
                    logHolder.amountView = (AppCompatTextView) view.findViewById(R.id.entry_date);
                    logHolder.quantityView = (AppCompatTextView) view.findViewById(R.id.entry_fuel_type);
                    logHolder.priceView = (AppCompatTextView) view.findViewById(R.id.entry_total_price);
                    logHolder.categoryView = (AppCompatTextView) view.findViewById(R.id.entry_volume);
                    logHolder.accountView = (AppCompatTextView) view.findViewById(R.id.entry_unit_price);
                    logHolder.noteView = (AppCompatTextView) view.findViewById(R.id.entry_odometer);
                    logHolder.dateView = (AppCompatTextView) view.findViewById(R.id.entry_consumption);
                    logHolder.statusView = (AppCompatTextView) view.findViewById(R.id.item_menu);
                } else {
                    logHolder.labelView = (AppCompatTextView) view.findViewById(R.id.item_name);
                    logHolder.amountView = (AppCompatTextView) view.findViewById(R.id.entry_date);
                    logHolder.priceView = (AppCompatTextView) view.findViewById(R.id.entry_total_price);
                    logHolder.categoryView = (AppCompatTextView) view.findViewById(R.id.entry_quantity);
                    logHolder.accountView = (AppCompatTextView) view.findViewById(R.id.entry_unit_price);
                    logHolder.totalView = (AppCompatTextView) view.findViewById(R.id.entry_notes);
                    logHolder.statusView = (AppCompatTextView) view.findViewById(R.id.item_menu);
                }
                return logHolder;
            // The default branch builds portfolio holders, and also serves any listType not named
            // above.
            default:
                PortfolioViewHolder holder3 = new PortfolioViewHolder(view);
                holder3.nameView = null;
                holder3.descriptionView = null;
                holder3.notesView = null;
                holder3.tagView = null;
                holder3.extraView = null;
                RelativeLayout portfolioLayout = (RelativeLayout) view;
                holder3.nameView = (AppCompatTextView) view.findViewById(R.id.portfolio_name);
                holder3.descriptionView = (AppCompatTextView) view.findViewById(R.id.portfolio_description);
                holder3.notesView = (AppCompatTextView) view.findViewById(R.id.portfolio_operator);
                holder3.tagView = (AppCompatTextView) view.findViewById(R.id.portfolio_account);
                holder3.extraView = (AppCompatTextView) view.findViewById(R.id.portfolio_menu);
                return holder3;
        }
    }

    /**
     * Shows the list when it has items and an empty-state view otherwise: emptyView for
     * portfolios, totalView for log entries and summaryText for budgets. Categories change nothing
     * here.
     */
    @Override
    public void onDataChanged() {
        switch(listType) {
            case 3:
                int i = getItemCount();
                PortfoliosFragment fragment = (PortfoliosFragment) host;
                if(i > 0) {
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                } else {
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                int itemCount = getItemCount();
                EntriesFragment fragment2 = (EntriesFragment) host;
                if(itemCount > 0) {
                    fragment2.recyclerView.setVisibility(View.VISIBLE);
                    fragment2.totalView.setVisibility(View.GONE);
                } else {
                    fragment2.recyclerView.setVisibility(View.GONE);
                    fragment2.totalView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                int count = getItemCount();
                BudgetListFragment fragment3 = (BudgetListFragment) host;
                if(count > 0) {
                    fragment3.recyclerView.setVisibility(View.VISIBLE);
                    fragment3.summaryText.setVisibility(View.GONE);
                } else {
                    fragment3.recyclerView.setVisibility(View.GONE);
                    fragment3.summaryText.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    /**
     * The category list uses the single category_item layout and listType 0.
     */
    public MixedListAdapter(CategoriesFragment categoriesFragment, ArrayList<Category> categories) {
        super(R.layout.category_item, categories);
        listType = 0;
        host = categoriesFragment;
    }
    /**
     * The log entry list passes no layout, so getLayoutRes picks one per view type.
     */
    public MixedListAdapter(EntriesFragment entriesFragment, ArrayList<LogEntry> entries) {
        super(entries);
        listType = 2;
        host = entriesFragment;
    }
    /**
     * The budget list uses budget_item and listType 1.
     */
    public MixedListAdapter(BudgetListFragment fragment, ArrayList<Budget> budgets) {
        super(R.layout.budget_item, budgets);
        listType = 1;
        host = fragment;
    }
    /**
     * The portfolio list uses account_item and listType 3; createHolder's default branch builds
     * its holders.
     */
    public MixedListAdapter(PortfoliosFragment fragment, ArrayList<Account> accounts) {
        super(R.layout.account_item, accounts);
        listType = 3;
        host = fragment;
    }
}
