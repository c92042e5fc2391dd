/*
 * One page of a budget-setup wizard whose layout and behaviour follow its WizardStep. Welcome
 * collects the budget group, budget count, title pattern and active flag. Setup lists items of
 * that group that recur at least twice and lets each be assigned to one of the chosen budgets;
 * Done offers only finishing. Pages share an activity-scoped BudgetSetupViewModel, and Next copies
 * the page's inputs into it before calling the wizard's next() or, on Done, finish(). The step
 * survives recreation through the saved-instance Bundle.
 */
package app.equity;

import com.tornerel.bbudget.R;
import host.HostFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.lifecycle.ViewModelProvider;
import com.tornerel.bbudget.Datatypes.BudgetSetupViewModel;
import com.tornerel.bbudget.Datatypes.NamedItem;
import com.tornerel.components.MonthPicker;
import com.tornerel.components.UpDownSelector;

import app.budget.BudgetDatabase;
import app.budget.Item;
import app.pages.WizardFragment;
import types.BudgetGroup;
import types.WizardStep;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class WizardBudgetPageFragment extends HostFragment implements View.OnClickListener
{
    /**
     * The wizard to advance; when it is null, Next still stores the page's values but does not
     * move on.
     */
    public WizardFragment callbacks = null;
    public static final String TAG = WizardBudgetPageFragment.class.toString();
    public View view = null;
    /**
     * Selects the layout and setup done by onCreateView, onViewCreated and onClick; the
     * no-argument constructor starts at Welcome.
     */
    public WizardStep page;
    public UpDownSelector budgetCountSelector = null;
    public AppCompatSpinner budgetTypeSpinner = null;
    public AppCompatSpinner dateFormatSpinner = null;
    public AppCompatButton datePickerButton = null;
    public AppCompatCheckBox checkBox = null;
    public LinearLayoutCompat budgetContainer = null;
    /**
     * Activity-scoped wizard state, set in onViewCreated and both read and written by the Welcome
     * and Setup pages.
     */
    public BudgetSetupViewModel loan = null;

    public WizardBudgetPageFragment()
    {
        page = WizardStep.Welcome;
    }

    // Leaves the page unset.
    public WizardBudgetPageFragment( final int unused )
    {
    }

    /**
     * Runs setHasOptionsMenu(true) before reading saved state, then restores the page under the same key that
     * onSaveInstanceState writes, so a recreated fragment shows the same step.
     */
    @Override
    public final void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setHasOptionsMenu(true);

        if ( savedInstanceState != null )
            page = WizardStep.fromValue( savedInstanceState.getInt( "WIZARDBUDGETPAGEFRAGMENT_PAGE" ) );
    }

    @Override
    public final View onCreateView( final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
    {
        view = null;
        // Any other step, or an unset page, leaves view null, so onCreateView returns null.
        if ( page == WizardStep.Welcome )
            view = inflater.inflate( R.layout.wizard_budget_welcome, container, false );
        else if ( page == WizardStep.Setup )
            view = inflater.inflate( R.layout.wizard_budget_setup, container, false );
        else if ( page == WizardStep.Done )
            view = inflater.inflate( R.layout.wizard_budget_done, container, false );

        return view;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        Log.d( TAG, "onPause(): page" + page.toString() );
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        Log.d( TAG, "onResume(): page" + page.toString() );
    }

    /**
     * Stores the step as its int value; onCreate reads it back through WizardStep.fromValue under the
     * same key.
     */
    @Override
    public final void onSaveInstanceState( final Bundle savedInstanceState )
    {
        savedInstanceState.putInt( "WIZARDBUDGETPAGEFRAGMENT_PAGE", page.value );
    }

    @Override
    public final void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        // The model comes from requireHostActivity(), so every wizard page sharing that owner sees
        // the same BudgetSetupViewModel; values chosen on Welcome reach Setup through it.
        loan = new ViewModelProvider( requireHostActivity() ).get( BudgetSetupViewModel.class );

        if ( page == WizardStep.Welcome )
        {
            // The group comes from the fragment arguments only while the model has none, so a
            // group picked earlier survives recreation; in that case the arguments must hold
            // BudgetGroupType.
            if ( loan.budgetType == null )
            {
                final int groupIdx = getArguments().getInt( "BudgetGroupType" );
                loan.budgetType = BudgetGroup.fromValue( groupIdx );
            }

            budgetCountSelector = view.findViewById( R.id.wizard_budget_count );
            // The count is limited to 2..12, matching the twelve labels Setup offers, so Setup's
            // budgetNames index stays in range; clampValue pulls a current value into that range.
            budgetCountSelector.minValue = 2;
            budgetCountSelector.maxValue = 12;
            budgetCountSelector.clampValue();
            budgetCountSelector.setDescriptionText( "budgets" );
            budgetCountSelector.descriptionText.setVisibility( View.VISIBLE );

            budgetTypeSpinner = view.findViewById( R.id.wizard_budget_type_spinner );
            // A position in this list is turned back into a group with BudgetGroup.fromValue on
            // Next, so the order of names() must follow the group values.
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>( requireContext(), android.R.layout.simple_spinner_dropdown_item, BudgetGroup.names( BudgetGroup.All ) );
            budgetTypeSpinner.setAdapter( arrayAdapter );
            DialogUtils.selectSpinnerValue( budgetTypeSpinner, loan.budgetType.toString() );

            dateFormatSpinner = view.findViewById( R.id.wizard_budget_format_spinner );
            // The chosen pattern text is stored as loan.description; index 0 makes yyyy/MM the
            // default.
            final ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>( requireContext(), android.R.layout.simple_spinner_dropdown_item, new String[]{ "yyyy/MM", "yyyy MMM" } );
            dateFormatSpinner.setAdapter( arrayAdapter1 );
            dateFormatSpinner.setSelection( 0 );

            datePickerButton = view.findViewById( R.id.wizard_budget_month_button );
            datePickerButton.setText( MonthPicker.getSystemAsString() );
            // The month button goes through ClickRouter with code 8; this fragment's own onClick
            // handles only the next button.
            datePickerButton.setOnClickListener( new ClickRouter( this, 8 ) );

            checkBox = view.findViewById( R.id.wizard_budget_active_check );
        }

        if ( page == WizardStep.Setup )
        {
            final ScrollView scrollView = view.findViewById( R.id.wizard_budget_scroll );
            // Rows go into the container inside the scroll view, and onClick reads them back by
            // child position.
            budgetContainer = scrollView.findViewById( R.id.wizard_budget_rows );

            // build list of budget items
            final LayoutInflater layoutInflater = LayoutInflater.from( requireContext() );
            final BudgetDatabase dbInstance = BudgetDatabase.getInstance( requireContext() );
            final BudgetGroup budgetGroup = loan.budgetType;
            // Rows are built each time the view is created, from the stored items of the group
            // chosen on Welcome.
            final ArrayList<Item> budgetList = Item.queryByBudgetGroup( dbInstance.database, budgetGroup );

            for ( final Item item : budgetList )
            {
                if ( item.category.length() < 1 )
                    continue;

                final int rec = item.recurrence;
                // Items with a recurrence below 2 get no row, so only repeating items can be
                // spread across budgets.
                if ( item.category.length() < 1 || rec < 2 )
                    continue;

                final String item_nameStr = item.item;
                final View scrollViewChild = layoutInflater.inflate( R.layout.wizard_budget_row, budgetContainer, false );
                budgetContainer.addView( scrollViewChild );

                final AppCompatTextView budgetRowItemTitle = scrollViewChild.findViewById( R.id.wizard_budget_row_title );
                budgetRowItemTitle.setText( item_nameStr );

                final AppCompatSpinner budgetRowBudgetSpinner = scrollViewChild.findViewById( R.id.wizard_budget_row_spinner );
                final String[] budgetNames = new String[]{ "1st budget", "2nd budget", "3rd budget", "4th budget", "5th budget", "6th budget", "7th budget", "8th budget", "9th budget", "10th budget", "11th budget", "12th budget" };
                final ArrayList<String> budgetNumbers = new ArrayList<>();
                // Offers as many choices as budgets were chosen on Welcome; for example, 4 gives
                // 1st to 4th budget.
                for ( int i = 0; i < loan.groupIndex; i++ )
                    budgetNumbers.add( budgetNames[ i ] );

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>( requireContext(), android.R.layout.simple_spinner_dropdown_item, budgetNumbers.toArray( new String[ 0 ] ) );
                budgetRowBudgetSpinner.setAdapter( arrayAdapter );
                // Preselects the item's recurrence as a budget number, clamped to the last budget.
                // Example: with 4 budgets, recurrence 3 selects index 2 (3rd budget) and
                // recurrence 6 selects index 3 (4th budget).
                budgetRowBudgetSpinner.setSelection( rec > loan.groupIndex ? loan.groupIndex - 1 : rec - 1 );
            }

            // The placeholder has neither the row title ID nor the spinner ID, so onClick's null
            // checks skip it and it adds no assignment.
            if ( budgetContainer.getChildCount() < 1 )
            {
                final Context context = requireContext();
                final AppCompatTextView childView = new AppCompatTextView( context, null );
                final LayoutParams params =
                        new LayoutParams
                                (
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT
                                );
                childView.setLayoutParams( params );
                childView.setText( "          No items!" );
                childView.setTextColor( Color.rgb( 0, 0, 0 ) );
                childView.setTextSize( 16.0f );

                budgetContainer.addView( childView );
            }
        }

        final AppCompatButton nextButton = view.findViewById( R.id.wizard_budget_next_button );
        nextButton.setOnClickListener( this );
    }

    @Override
    public final void onCreateOptionsMenu( final Menu menu, final MenuInflater menuInflater)
    {
        // Clears the host's menu items while this page shows; the options menu was requested in
        // onCreate.
        if ( menu != null )
            menu.clear();
    }

    @Override
    public final void onClick( final View v )
    {
        final int viewID = v.getId();

        if ( viewID == R.id.wizard_budget_next_button )
        {
            if ( page == WizardStep.Welcome )
            {
                // The Welcome inputs reach the model only here, when Next is pressed.
                final int groupIndex = budgetTypeSpinner.getSelectedItemPosition();
                loan.budgetType = BudgetGroup.fromValue( groupIndex );
                loan.groupIndex = budgetCountSelector.getValue();
                loan.description = dateFormatSpinner.getSelectedItem().toString();
                loan.active = checkBox.isChecked();
            }
            else if ( page == WizardStep.Setup )
            {
                final int childCount = budgetContainer.getChildCount();
                // The assignments are made anew each time the step is passed
                ( (List<NamedItem>) loan.transactions.target ).clear();
                for ( int i = 0; i < childCount; i++ )
                {
                    final View scrollViewChild = budgetContainer.getChildAt( i );
                    final AppCompatTextView budgetRowItemTitle = scrollViewChild.findViewById( R.id.wizard_budget_row_title );
                    final AppCompatSpinner budgetRowBudgetSpinner = scrollViewChild.findViewById( R.id.wizard_budget_row_spinner );

                    if ( budgetRowItemTitle != null )
                    {
                        if ( budgetRowBudgetSpinner != null )
                        {
                            final String name = budgetRowItemTitle.getText().toString();
                            // Stored budget numbers are 1-based: spinner index 0 (1st budget) is
                            // saved as 1.
                            final int position = budgetRowBudgetSpinner.getSelectedItemPosition() + 1;

                            // The target of loan.transactions is cast to a NamedItem list; each
                            // row with both views adds one entry with the item title and budget
                            // number.
                            final List<NamedItem> list = (List<NamedItem>) loan.transactions.target;
                            final NamedItem namedItem = new NamedItem();

                            namedItem.name = name;
                            namedItem.position = position;
                            list.add( namedItem );
                        }
                    }
                }
            }

            // Navigation happens after the values are stored, so the next page reads the updated
            // model.
            if ( callbacks != null )
            {
                if ( page == WizardStep.Done )
                    callbacks.finish();
                else
                    callbacks.next();
            }
        }
    }
}
