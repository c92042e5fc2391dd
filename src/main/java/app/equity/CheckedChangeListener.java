/*
 * Dispatches a compound button's checked change on an integer kind fixed at construction, casting
 * target to the type that kind expects. Kind 0 refills an equity step's spinner and ignores the
 * checked state. Kind 1 redraws a form's efficiency text. Kinds 2, 3 and any other value copy the
 * new checked state into a preference. A target that does not match its kind fails the cast only
 * when the button is toggled.
 */
package app.equity;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

/**
 * Widget click listener class for processing checkbox and toggle button states.
 */
final public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	public final int kind;
	public final Object target;

	public CheckedChangeListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (kind) {
			case 0:
				((EquityStepBinder) target).populateSpinner();
				break;

			case 1: {
				final EntryFormFragment fragment = (EntryFormFragment) target;
				final TextView consumptionView = (AppCompatTextView) fragment.typeSpinner;
				final Context context = ((EntriesFragment) fragment.host).requireContext();
				// getSelectedItemPosition returns -1 when nothing is selected, and the ternary
				// below then passes unit 1 instead of calling unitFromPosition with -1.
				final int selectedPosition = fragment.unitSpinner.getSelectedItemPosition();

				consumptionView.setText(EntriesFragment.formatEfficiency(context,
					selectedPosition == -1 ? 1 : fragment.unitFromPosition(selectedPosition),
					fragment.computeFuelCost()));

				break;
			}

			case 2:
				((CheckBoxPreference) target).setChecked(isChecked);
				break;

			case 3:
				((SwitchPreference) target).setChecked(isChecked);
				break;

			default:
				((SwitchPreferenceCompat) target).setChecked(isChecked);
				break;
		}
	}
}
