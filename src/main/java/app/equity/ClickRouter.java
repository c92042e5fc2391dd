/*
 * Routes every click it is registered for through one switch on the action code fixed at
 * construction, casting the stored target to the type that code expects; a target of another type
 * throws ClassCastException on the first click. Some codes act at once, such as toggling a
 * checkbox, stepping a selector or reloading a page. Others open a dialog, a date picker or a
 * photo chooser, and codes 8 to 12 pass this router to DialogUtils.runWhenReady inside a
 * PendingAction or MonthPickerListener. Any code outside 0 to 20 falls to the default branch,
 * which also needs the clicked view to be a NavigationMenuItemView.
 */
package app.equity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.preference.Preference;

import com.google.android.material.internal.NavigationMenuItemView;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.Fragments.CategoriesFragment;
import com.tornerel.bbudget.Fragments.PortfoliosFragment;
import com.tornerel.bbudget.R;
import com.tornerel.components.UpDownSelector;

import app.util.DialogUtils;
import app.pages.DialogHelper;
import app.pages.PageFragment;
import app.pages.PagesFragment;
import settings.PendingAction;

import java.util.Calendar;

import m.U0_2;
import widget.ToolbarState;

public final class ClickRouter implements View.OnClickListener {
    /**
     * Object the chosen branch acts on; its runtime type must match the branch for action, e.g. a
     * SavingsPageFragment for action 11.
     */
    public final Object target;
    /**
     * Selects the switch branch and never changes afterwards, so one instance serves exactly one
     * purpose.
     */
    public final int action;

    public ClickRouter(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                BudgetFragment budgetFragment = (BudgetFragment) this.target;
                // The clicked view travels with the fragment into EquityStepBinder, so the
                // dialog's later steps know which view started them.
                DialogHelper.showOkDialog(budgetFragment.requireHostActivity(),
                        R.layout.ok_cancel,
                        "Add a new entry...",
                        null,
                        new EquityStepBinder(budgetFragment, view));
                break;
            }
            case 1: {
                CategoriesFragment cf = (CategoriesFragment) this.target;
                cf.showEditDialog(view, null);
                break;
            }
            case 2: {
                // The chooser is started from the host activity, so the picked image comes back to
                // that activity's onActivityResult under request code 101, not to this listener.
                CategoryMenuAction menuAction = (CategoryMenuAction) this.target;
                Log.i(CategoriesFragment.TAG, "Initiating a photo picker...");
                Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                target.setDataAndTypeAndNormalize(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                Intent intent = Intent.createChooser(target, "Select a photo icon");
                menuAction.fragment
                        .requireHostActivity()
                        .startActivityForResult(intent, 101);
                break;
            }
            case 3: {
                BudgetViewHolder viewHolder = (BudgetViewHolder) this.target;
                // Flips the checkbox, so a click anywhere on the row toggles it.
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
                break;
            }
            case 4: {
                EquityEntryFragment entryFragment = (EquityEntryFragment) this.target;
                // Cases 4, 5 and 6 build the same picker and differ only in where the Calendar,
                // the Context and the date listener come from. Calendar.MONTH is zero-based, which
                // is also what DatePickerDialog expects, so the value passes through unchanged.
                Calendar calendar = entryFragment.calendar;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Context context = entryFragment.portfolio.requireContext();
                DatePickerDialog pickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, entryFragment.focusListener, year, month, day);
                pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", pickerDialog);
                pickerDialog.setCancelable(false);
                pickerDialog.setCanceledOnTouchOutside(true);
                // Weeks in the picker's grid start on Monday, whatever the locale.
                pickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
                pickerDialog.create();
                pickerDialog.show();
                break;
            }
            case 5: {
                EntryFormDialog formDialog = (EntryFormDialog) this.target;
                Calendar calendar = formDialog.calendar;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Context context = formDialog.parentFragment.requireContext();
                DatePickerDialog pickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, formDialog.actionListener, year, month, day);
                pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", pickerDialog);
                pickerDialog.setCancelable(false);
                pickerDialog.setCanceledOnTouchOutside(true);
                pickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
                pickerDialog.create();
                pickerDialog.show();
                break;
            }
            case 6: {
                EntryFormFragment formFragment = (EntryFormFragment) this.target;
                // This form keeps its date in a general data field, so data must hold a Calendar
                // and listener must be a DatePickerListener, or these casts fail.
                Calendar calendar = (Calendar) formFragment.data;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Context context = ((EntriesFragment) formFragment.host).requireContext();
                DatePickerDialog pickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, (DatePickerListener) formFragment.listener, year, month, day);
                pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", pickerDialog);
                pickerDialog.setCancelable(false);
                pickerDialog.setCanceledOnTouchOutside(true);
                pickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
                pickerDialog.create();
                pickerDialog.show();
                break;
            }
            case 7: {
                PortfoliosFragment pf = (PortfoliosFragment) this.target;
                DialogHelper.showDialog(pf.requireHostActivity(),
                        R.layout.ok_cancel_cover,
                        "Create a new portfolio...",
                        null,
                        new PortfolioSaveListener(pf, null, view),
                        true,
                        true,
                        true);
                break;
            }
            case 8: {
                WizardBudgetPageFragment pageFragment = (WizardBudgetPageFragment) this.target;
                // Nothing is done at once here: this router and a tag go into a PendingAction
                // given to DialogUtils.runWhenReady with the host activity, so the same target is
                // still reachable when the work runs.
                DialogUtils.runWhenReady(pageFragment.requireHostActivity(), new PendingAction(this, 1));
                break;
            }
            case 9: {
                // For 9 and 10 the target is a MonthRangeBinder whose host must be the named page
                // type. Apart from that host, only the last MonthPickerListener argument, 0 or 1,
                // differs.
                LoanEntryPageFragment lb1pf = (LoanEntryPageFragment) ((MonthRangeBinder) this.target).host;
                DialogUtils.runWhenReady(lb1pf.requireHostActivity(), new MonthPickerListener(this, view, 0));
                break;
            }
            case 10: {
                LoanPlanPageFragment lb2pf = (LoanPlanPageFragment) ((MonthRangeBinder) this.target).host;
                DialogUtils.runWhenReady(lb2pf.requireHostActivity(), new MonthPickerListener(this, view, 1));
                break;
            }
            case 11: {
                // Reached from the month button on SavingsPageFragment's Setup page, which
                // registers new ClickRouter(this, 11).
                SavingsPageFragment autofill = (SavingsPageFragment) this.target;
                DialogUtils.runWhenReady(autofill.requireHostActivity(), new PendingAction(this, 4));
                break;
            }
            case 12: {
                EquityWizardFragment autofill = (EquityWizardFragment) this.target;
                DialogUtils.runWhenReady(autofill.requireHostActivity(), new PendingAction(this, 5));
                break;
            }
            case 13: {
                com.google.android.material.datepicker.j_2 wf = (com.google.android.material.datepicker.j_2) this.target;
                if (wf.p0 == 2) {
                    wf.i0(1);
                } else if (wf.p0 == 1) {
                    wf.i0(2);
                }
                break;
            }
            case 14: {
                PagesFragment pf = (PagesFragment) this.target;
                // Reloads only when a page is active and the adapter still holds its fragment; if
                // either lookup returns null, the click does nothing.
                BudgetGroupItem item = pf.getActivePage();
                if (item != null) {
                    PageFragment page = pf.adapter.findFragment(item);
                    if (page != null) {
                        page.reload();
                    }
                }
                break;
            }
            case 15: {
                int id = view.getId();
                UpDownSelector upDownSelector = (UpDownSelector) this.target;
                // The up and down buttons share one listener and are told apart by view id; a
                // click from any other view changes nothing.
                if (id == R.id.SelectorUpButton) {
                    upDownSelector.value++;
                    upDownSelector.clampValue();
                } else if (id == R.id.SelectorDownButton) {
                    upDownSelector.value--;
                    upDownSelector.clampValue();
                }
                break;
            }
            case 16: {
                f.f_2 controller = (f.f_2) this.target;
                Message m = null;
                // The clicked view is matched against three fields, and the message paired with it
                // is sent only if that message was set. The message built from controller.b is
                // sent afterwards on every click, whichever view it was.
                if (view == controller.i && controller.k != null) {
                    m = Message.obtain(controller.k);
                } else if (view == controller.l && controller.n != null) {
                    m = Message.obtain(controller.n);
                } else if (view == controller.o && controller.q != null) {
                    m = Message.obtain(controller.q);
                }
                if (m != null) {
                    m.sendToTarget();
                }

                controller.F.obtainMessage(1, controller.b)
                                .sendToTarget();
                break;
            }
            case 17: {
                k.a_2 actionBarDrawerToggle = (k.a_2) this.target;
                actionBarDrawerToggle.a();
                break;
            }
            case 18: {
                ToolbarState toolbar = (ToolbarState) this.target;
                U0_2 menuItemView = toolbar.d0;
                // Checked for null in two steps, so a toolbar without that view or item ignores
                // the click.
                MenuItemImpl item = menuItemView == null ? null : menuItemView.p;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            }
            case 19: {
                m1.d singleDateSelector = (m1.d) this.target;
                singleDateSelector.K = 2;
                singleDateSelector.p.finish();
                break;
            }
            case 20: {
                Preference preference = (Preference) this.target;
                // Forwards the click so the preference runs its own click handling.
                preference.performClick();
                break;
            }
            default: {
                // Every action not matched above lands here, so this branch also relies on the
                // clicked view being a NavigationMenuItemView.
                NavigationMenuItemView menuItemView = (NavigationMenuItemView) view;
                q2.q_2 navigationView = (q2.q_2) this.target;
                q2.i_2 menuAdapter = navigationView.s;
                boolean changed = true;
                if (menuAdapter != null) {
                    menuAdapter.t = true;
                }
                MenuItemImpl itemData = menuItemView.getItemData();
                boolean res = navigationView.q.q(itemData, navigationView, 0);
                // The item is passed on only when it exists, is checkable and the call above
                // returned true; otherwise changed is cleared and e() is skipped.
                if (itemData != null && itemData.isCheckable() && res) {
                    navigationView.s.o(itemData);
                } else {
                    changed = false;
                }
                // The adapter field is read again instead of reusing menuAdapter, and the flag
                // raised before the call is lowered here.
                q2.i_2 updatedAdapter = navigationView.s;
                if (updatedAdapter != null) {
                    updatedAdapter.t = false;
                }
                if (changed) {
                    navigationView.e();
                }
                break;
            }
        }
    }
}
