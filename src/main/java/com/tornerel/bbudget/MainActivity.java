/*
 * Hosts the main screen: installs the toolbar as the action bar, sets up a drawer whose six
 * top-level destinations open it on Up, and connects the navigation controller to the action bar
 * and to the navigation view. It also hides the soft keyboard when a tap lands outside a focused
 * text field. A successful request-99 result shows a confirmation, and launches with other
 * positive request codes show an interstitial. Up is handled by opening the drawer, by rebuilding
 * a task stack for deep-link starts, or by popping the back stack. SettingsActivity.preferences is
 * shared static state that is filled here when still null.
 */
package com.tornerel.bbudget;

import app.ads.AdManager;
import app.ads.InterstitialManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.navigation.NavDeepLinkRequest;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import bundles.BundleUtils;

import checks.NullChecks;

import collections.ArrayConversions;
import collections.IndexChecks;
import collections.ListOps;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import compat.CompatDelegate;
import compat.DecorActionBar;
import compat.SupportActionBar;
import compat.ToolbarActionBar;

import deeplink.DeepLinkBuilder;

import host.HostActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import settings.NavigationListener;

import navgraph.GraphUtils;

import navigation.DeepLinkEntry;
import navigation.Destination;
import navigation.DestinationGraph;
import navigation.DestinationMatch;
import navigation.NavigationController;

import navmenu.ItemSelectedListener;

import navui.ActionBarUpdater;
import navui.AppBarConfiguration;
import navui.NavigationViewUpdater;

import tuples.NamedValue;

import app.util.DialogUtils;

public class MainActivity
        extends HostActivity
{

    /**
     * Class.toString yields "class " followed by the full class name, and that string is used as
     * the log tag.
     */
    final public static String TAG;
    final public static Typeface sansSerifTypeface;

    /**
     * The configuration, controller and navigation view all stay null until onCreate sets them;
     * the back and Up handlers rely on them being set.
     */
    public AppBarConfiguration appBarConfiguration = null;
    public NavigationController navController = null;
    public NavigationView navigationView = null;

    /**
     * Every back press sets this to true, and nothing in this class resets it.
     */
    public boolean backPressed = false;

    static
    {
        TAG = MainActivity.class.toString();
        sansSerifTypeface = Typeface.SANS_SERIF;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        // The check runs only on ACTION_DOWN, so it happens once at the start of each gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            View focusedView = this.getCurrentFocus();
            if (focusedView instanceof AppCompatEditText)
            {
                Rect focusRect = new Rect();
                focusedView.getGlobalVisibleRect(focusRect);
                // a touch outside the focused text field drops focus and hides the keyboard
                if (!focusRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY()))
                {
                    focusedView.clearFocus();
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    Object imm = getSystemService("input_method");
                    InputMethodManager inputMethodManager = (InputMethodManager) imm;
                    IBinder windowToken = focusedView.getWindowToken();
                    inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after focus is
        // cleared.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 99 is the request code that startActivityForResult exempts from ads; -1 is
        // Activity.RESULT_OK.
        if (requestCode == 99)
        {
            if (resultCode == -1)
            {
                String tag = DialogUtils.TAG;
                View contentView = this.findViewById(android.R.id.content);
                DialogUtils.showMessage(contentView, "Budget(s) created successfully!");
            }
        }
        // The base class gets every result, handled or not.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onBackPressed()
    {
        Log.d(TAG, "onBackPressed()");
        backPressed = true;
        int size = getSupportFragmentManager().getBackStackEntryCount();
        // With more than two fragment back-stack entries the controller pops; for example with 3
        // entries it pops, and with 2 entries, or when the pop returns false, the default back
        // handling runs.
        if (size > 2 && navController.popBackStack())
            Log.d(TAG, "popBackStack(): return=true");
        else
            super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "Application started");
        Context context = this.getApplicationContext();
        // Preferences are filled before super.onCreate, so anything created during it already
        // finds them.
        if (SettingsActivity.preferences == null)
        {
            SettingsActivity.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // Installs the toolbar as the support action bar: the old bar is dropped and destroyed, a
        // ToolbarActionBar is built, and the window callback's menu handling is pointed at it.
        CompatDelegate delegate = getCompatDelegate();
        Object hostContext = delegate.host;
        if (hostContext instanceof Activity)
        {
            delegate.initActionBar();
            SupportActionBar currentActionBar = delegate.actionBar;
            // A bar supplied by the window decor cannot be replaced by a toolbar, so the theme
            // must not request one.
            if (currentActionBar instanceof DecorActionBar)
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            // Dropping the cached menu inflater makes the next inflater come from the new bar's
            // context.
            delegate.menuInflater = null;
            if (currentActionBar != null)
            {
                currentActionBar.onDestroy();
            }
            delegate.actionBar = null;
            if (toolbar != null)
            {
                CharSequence title;
                Object host = delegate.host;
                if (host instanceof Activity)
                {
                    // An Activity host gives its own title; otherwise the delegate's stored title
                    // is used.
                    title = ((Activity) host).getTitle();
                } else {
                    title = delegate.title;
                }

                ToolbarActionBar fragment = new ToolbarActionBar(toolbar, title, delegate.windowCallback);
                delegate.actionBar = fragment;

                // Menu callbacks from the window are sent to the toolbar bar's menu callback; with
                // no toolbar they are cleared.
                delegate.windowCallback.actionBarCallback = fragment.menuCallback;
            }
            else
            {
                delegate.windowCallback.actionBarCallback = null;
            }
            // The options menu is rebuilt for the new bar.
            delegate.invalidateOptionsMenu();
        }

        DrawerLayout drawerLayout = this.findViewById(R.id.drawer_layout);
        // On these six destinations Up opens the drawer instead of going back.
        int[] topLevelIds = {R.id.budgetsFragment, R.id.categoriesFragment, R.id.itemsFragment, R.id.portfoliosFragment, R.id.logsFragment, R.id.equitiesFragment};
        Set<Integer> topLevelSet = new HashSet<Integer>();
        if (topLevelIds.length != 0)
        {
            for (int topLevelId : topLevelIds)
            {
                topLevelSet.add(topLevelId);
            }
        }
        // The drawer layout is kept in the configuration, and onSupportNavigateUp reads it from
        // there.
        this.appBarConfiguration = new AppBarConfiguration(topLevelSet, drawerLayout, 20, false);
        this.navController = NavigationController.findNavController(this);
        this.navController.addListener(new NavigationListener(this));
        this.navigationView = this.findViewById(R.id.navigation_view);

        NavigationController nav = this.navController;

        NavigationView navView = this.navigationView;

        // Each check throws if its value is null, before any listener is attached.
        NullChecks.requireParameter(nav, "navController");
        NullChecks.requireParameter(this.appBarConfiguration, "configuration");
        // The action bar title and Up icon follow the controller's destination changes.
        nav.addListener(new ActionBarUpdater(this, this.appBarConfiguration));

        NullChecks.requireParameter(navView, "navigationView");
        NullChecks.requireParameter(nav, "navController");

        // Drawer item taps navigate through the controller.
        navView.setNavigationItemSelectedListener(new ItemSelectedListener(nav, navView));

        // Through the weak reference the updater does not keep the navigation view reachable.
        WeakReference weakRef = new WeakReference(navView);

        nav.addListener(new NavigationViewUpdater(weakRef, nav));

        FloatingActionButton fab = this.findViewById(R.id.addButton);
        // The add button starts hidden on this screen.
        fab.hide();
        context = this.getApplicationContext();
        if (SettingsActivity.preferences == null)
        {
            SettingsActivity.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode)
    {
        Log.d(TAG, "startActivityForResult()");
        super.startActivityForResult(intent, requestCode);
        // After any positive request code other than 99 an interstitial is shown if one is loaded;
        // for example 1 shows an ad, while 99, 0 or a negative code does not.
        if (requestCode > 0 && requestCode != 99)
        {
            if (AdManager.instance != null)
            {
                InterstitialManager interstitial = AdManager.instance.interstitialManager;
                if (interstitial != null)
                {
                    // The ad is requested only after the launch has already been started.
                    interstitial.showAd(this, false);
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp()
    {
        NavigationController nav = this.navController;
        AppBarConfiguration config = this.appBarConfiguration;
        NullChecks.requireParameter(nav, "navController");
        NullChecks.requireParameter(config, "configuration");

        // The controller's current destination and the drawer from the configuration decide which
        // of three paths Up takes.
        Destination currentDest = nav.currentDestination();
        DrawerLayout targetLayout = (DrawerLayout) config.drawerLayout;

        boolean result = false;
        // On a top-level destination with a drawer present, Up opens the drawer and counts as
        // handled.
        if (targetLayout != null && currentDest != null && config.isTopLevelDestination(currentDest))
        {
            View targetView = targetLayout.findViewById(R.id.navigation_view);
            if (targetView == null)
            {
                // The drawer must contain the navigation view; without it Up throws instead of
                // returning false.
                StringBuilder sb = new StringBuilder();
                sb.append("No drawer view found with gravity ");
                sb.append("START");
                throw new IllegalArgumentException(sb.toString());
            }
            targetLayout.openDrawer(targetView);
            result = true;
        } else if (nav.destinationCount() == 1) {
            Activity activity = nav.activity;
            Bundle extras = null;
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    extras = intent.getExtras();
                }
            }

            int[] deepLinkIds = null;
            if (extras != null) {
                deepLinkIds = extras.getIntArray("android-support-nav:controller:deepLinkIds");
            }

            if (deepLinkIds == null) {
                // not started from a deep link: relaunch at the first parent whose start destination differs
                currentDest = nav.currentDestination();
                NullChecks.requireNonNull(currentDest);
                int currentId = currentDest.id;
                // currentId tracks the child just left, and the loop stops at the first parent
                // whose start destination is not that child; for example, with current id 5 in
                // graph 10 whose startId is 5, it moves up, and if graph 1 has startId 2 (not 10)
                // the task restarts at graph 1.
                for (DestinationGraph currentParent = currentDest.parent; currentParent != null; currentParent = currentParent.parent) {
                    if (currentParent.startId != currentId) {
                        Bundle bundle = new Bundle();
                        // When the activity was launched with a data URI, the original intent and
                        // any arguments matched from that URI are carried into the new task.
                        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
                            bundle.putParcelable("android-support-nav:controller:deepLinkIntent", activity.getIntent());
                            DestinationGraph graph = nav.topGraph(nav.backQueue);
                            Intent activityIntent = activity.getIntent();
                            NullChecks.requireExpression(activityIntent, "activity!!.intent");
                            NavDeepLinkRequest request = NavDeepLinkRequest.Builder.fromUri(activityIntent.getData())
                                    .setAction(activityIntent.getAction()).setMimeType(activityIntent.getType()).build();
                            DestinationMatch match = graph.matchDeepLink(request, true, graph);
                            // Matched arguments are merged with the destination's defaults before
                            // being added.
                            if ((match != null ? match.matchingArgs : null) != null) {
                                bundle.putAll(match.destination.mergeArguments(match.matchingArgs));
                            }
                        }

                        // The new back stack holds just the chosen parent.
                        DeepLinkBuilder draft = new DeepLinkBuilder(nav);
                        int id = currentParent.id;
                        ArrayList<DeepLinkEntry> stack = draft.destinations;
                        stack.clear();
                        stack.add(new DeepLinkEntry(id, null));
                        if (draft.graph != null) {
                            draft.verifyDestinations();
                        }

                        draft.intent.putExtra("android-support-nav:controller:deepLinkExtras", bundle);
                        // A fresh task stack is started and this activity finishes, so Up leaves
                        // the current task.
                        draft.createTaskStack().startActivities();
                        if (activity != null) {
                            activity.finish();
                        }
                        result = true;
                        // Only the first qualifying parent is used.
                        break;
                    }
                    currentId = currentParent.id;
                }
            } else if (nav.deepLinkHandled) {
                NullChecks.requireNonNull(activity);
                Intent intent = activity.getIntent();
                extras = intent.getExtras();
                NullChecks.requireNonNull(extras);
                deepLinkIds = extras.getIntArray("android-support-nav:controller:deepLinkIds");
                NullChecks.requireNonNull(deepLinkIds);
                ArrayList list = ArrayConversions.toList(deepLinkIds);
                ArrayList parcelableArrayList = extras.getParcelableArrayList("android-support-nav:controller:deepLinkArgs");
                // The last stored id is the current screen; the ids left over are its parents.
                int deepLinkId = ((Number) ListOps.removeLast(list)).intValue();
                if (parcelableArrayList != null) {
                    // The last argument bundle is dropped too, so the argument list stays aligned
                    // with the remaining ids.
                    Bundle lastArgs = (Bundle) ListOps.removeLast(parcelableArrayList);
                }
                // When only one id was stored, no parent remains and result stays false.
                if (!list.isEmpty()) {
                    currentDest = NavigationController.findDestination(deepLinkId, nav.graph(), false);
                    // When the target is a graph, its start destination is what gets compared with
                    // the current screen.
                    if (currentDest instanceof DestinationGraph) {
                        int marker = DestinationGraph.SENTINEL;
                        deepLinkId = GraphUtils.findStartDestination((DestinationGraph) currentDest).id;
                    }
                    currentDest = nav.currentDestination();
                    // The stack is rebuilt only when the current screen is the deep-link target.
                    if (currentDest != null && deepLinkId == currentDest.id) {
                        DeepLinkBuilder draft = new DeepLinkBuilder(nav);
                        Bundle bundle = BundleUtils.bundleOf(new NamedValue("android-support-nav:controller:deepLinkIntent", intent));
                        Bundle storedExtras = extras.getBundle("android-support-nav:controller:deepLinkExtras");
                        if (storedExtras != null) {
                            bundle.putAll(storedExtras);
                        }
                        Intent launchIntent = draft.intent;
                        launchIntent.putExtra("android-support-nav:controller:deepLinkExtras", bundle);
                        int index = 0;
                        // Each remaining id is paired with the argument bundle at the same index,
                        // in stored order.
                        for (Object item : list) {
                            int nextIndex = index + 1;
                            // The index guard throws on int overflow before any bundle is read.
                            if (index < 0) {
                                IndexChecks.indexOverflow();
                                throw null;
                            }
                            int nextId = ((Number) item).intValue();
                            Bundle argBundle = (parcelableArrayList != null) ?
                                (Bundle) parcelableArrayList.get(index) : null;
                            draft.destinations.add(new DeepLinkEntry(nextId, argBundle));
                            if (draft.graph != null) {
                                draft.verifyDestinations();
                            }
                            index = nextIndex;
                        }
                        draft.createTaskStack().startActivities();
                        activity.finish();
                        result = true;
                    }
                }
            }
        } else {
            // On any other destination Up simply pops the back stack.
            result = nav.popBackStack();
        }
        // The base class is asked only when none of the paths above handled Up.
        return result || super.onSupportNavigateUp();
    }
}
