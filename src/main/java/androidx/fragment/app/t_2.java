package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import host.HostActivity;

/**
 * The app's fragments were written against the shrunk Fragment, whose members bear short names.
 * This base gives them those names: the real callbacks are forwarded to the short ones, and the
 * short calls run the real ones.
 */
public class t_2 extends Fragment {
    // mArguments
    public Bundle t;
    // mView
    public View U;
    // mCalled: overrides that stand in for the base implementation set it
    public boolean S;
    // the inflater that the tabs cache
    public LayoutInflater Z;

    public t_2() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        t = getArguments();
        F(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        U = I(inflater, container);
        return U;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        U = view;
        V(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        W(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        R();
    }

    @Override
    public void onPause() {
        super.onPause();
        P();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        J();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        K();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        S(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        E(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        H(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Q(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return O(item);
    }

    // onAttach
    public void F(Context context) {
    }

    // onCreate
    public void G(Bundle savedInstanceState) {
    }

    // onCreateView
    public View I(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    // onViewCreated
    public void V(View view, Bundle savedInstanceState) {
    }

    // onViewStateRestored
    public void W(Bundle savedInstanceState) {
    }

    // onResume
    public void R() {
    }

    // onPause
    public void P() {
    }

    // onDestroyView
    public void J() {
    }

    // onDestroy
    public void K() {
    }

    // onSaveInstanceState
    public void S(Bundle outState) {
    }

    // onActivityResult
    public void E(int requestCode, int resultCode, Intent data) {
    }

    // onCreateOptionsMenu
    public void H(Menu menu, MenuInflater inflater) {
    }

    // onPrepareOptionsMenu
    public void Q(Menu menu) {
    }

    // onOptionsItemSelected
    public boolean O(MenuItem item) {
        return false;
    }

    // setHasOptionsMenu(true)
    public final void e0() {
        setHasOptionsMenu(true);
    }

    // setArguments
    public final void d0(Bundle arguments) {
        setArguments(arguments);
        t = arguments;
    }

    // requireActivity
    public final HostActivity r() {
        return (HostActivity) requireActivity();
    }

    // requireContext
    public final Context t() {
        return requireContext();
    }

    // getResources
    public final Resources w() {
        return getResources();
    }

    // getLayoutInflater
    public final LayoutInflater M(Bundle savedInstanceState) {
        return getLayoutInflater();
    }
}
