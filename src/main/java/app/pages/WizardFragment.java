package app.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.util.DialogUtils;
import host.HostActivity;
import host.HostFragment;
import types.WizardStep;

/**
 * A planner: it shows its pages one after the other (Welcome, Setup, Done), which fill in the
 * model, and on finishing it runs the plan and returns its message as the activity's result.
 */
public abstract class WizardFragment<P extends Fragment, M extends Parcelable> extends HostFragment {
    private static final String KEY_STEP = "WIZARDFRAGMENT_STEP";
    private static final String KEY_MODEL = "WIZARDFRAGMENT_MODEL";
    private static final String KEY_EXTRAS = "WIZARDFRAGMENT_EXTRAS";
    public static final String RESULT = "WIZARDFRAGMENT_RESULT";

    public M model;
    public WizardStep step = WizardStep.Welcome;
    public Bundle extras = null;

    // Makes the plan; false when it failed, with getMessage telling why
    public abstract boolean execute();

    public abstract String getMessage();

    // The model of the activity, with the state saved before, if any
    public abstract Parcelable restoreState(HostActivity activity, Parcelable state);

    // The page of a step
    public abstract Fragment createFragment(WizardFragment host, WizardStep step);

    // The activity's extras go to every page as its arguments
    public final void loadExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            step = WizardStep.fromValue(savedInstanceState.getInt(KEY_STEP));
            extras = savedInstanceState.getBundle(KEY_EXTRAS);
        }
        // Runs after step and extras are restored. On a first start restoreState gets null.
        model = (M) restoreState(requireHostActivity(), savedInstanceState != null ? savedInstanceState.getParcelable(KEY_MODEL) : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout pages = new FrameLayout(inflater.getContext());
        // Fragment transactions need a container id, and showPage puts each page into this frame
        // by it.
        pages.setId(View.generateViewId());
        return pages;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Pages are shown only once the frame exists, since showPage reads its id through
        // getView().
        showPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_STEP, step.value);
        outState.putParcelable(KEY_MODEL, model);
        outState.putBundle(KEY_EXTRAS, extras);
    }

    private void showPage() {
        Fragment page = createFragment(this, step);
        // Each page gets its own copy of the extras, so a page changing its arguments leaves the
        // other pages and the saved extras alone.
        page.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        getChildFragmentManager().beginTransaction().replace(getView().getId(), page).commit();
    }

    public final void next() {
        // Done is the last step; calling next there leaves the page in place.
        if (step == WizardStep.Done) return;
        step = WizardStep.fromValue(step.value + 1);
        showPage();
    }

    // Goes back a page; true when there is none to go back to
    public final boolean showPreviousPage() {
        // Welcome is the first page, so the caller can leave the planner instead.
        if (step == WizardStep.Welcome) return true;
        step = WizardStep.fromValue(step.value - 1);
        showPage();
        return false;
    }

    // Runs the plan: the activity then ends with the plan's message, or stays with the failure
    public final void finish() {
        // getMessage is read after execute in both branches, so it tells either the failure or the
        // success.
        if (!execute()) {
            DialogUtils.showMessage(getView(), getMessage());
            return;
        }
        HostActivity activity = requireHostActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT, getMessage()));
        activity.finish();
    }
}
