/*
 * Each EntryList wraps one target object and a fixed int kind, and implements many unrelated
 * callback interfaces. Each interface method casts target to the type it expects and forwards the
 * call, so an instance only works for the methods matching its target's runtime type; any other
 * call throws ClassCastException. Only perform, onMenuItemSelected, onValueChanged and
 * onMenuModeChange branch on kind. The constructors create the target for some kinds: a map, a
 * main-looper Handler, an ad request config, a set, a gesture detector, input content info or a
 * content provider client. The list helpers treat target as an ArrayList compared through
 * ObjectComparator.
 */
package library.versions;

import accessibility.ViewCommand;

import ads.RequestConfig;

import api.BaseClient;
import api.ParcelableRequest;

import app.equity.EntriesFragment;
import app.equity.EntryFormFragment;
import app.equity.EquityEntryFragment;

import binder.BaseProxy;
import binder.ParcelHelper;

import budget.BudgetDraft;

import calc.Ratios;

import clip.LegacyContentInfo;

import comparison.ObjectComparator;

import coordinator.InsetsLayout;

import data.DataUtil;

import entries.EntryCallbacks;
import entries.Labeled;

import holder.MenuTargetHolder;
import holder.PairCallback;

import insets.InsetsImpl;
import insets.InsetsListener;
import insets.ViewSupport;
import insets.WindowInsetsState;

import items.TrackedRequest;

import popup.MenuBuilderCallback;

import measurement.DelayedTask;
import measurement.MeasurementHub;
import measurement.MeasurementLogger;
import measurement.NetworkCallback;
import measurement.UploadHandler;

import popup.MenuModeCallback;
import popup.CascadingMenu;
import popup.MenuEntry;
import popup.MenuInfo;
import popup.MenuModel;

import toolbar.ToolbarWindow;

import service.ServiceClient;
import service.ServiceProxy;

import storage.ProviderQuery;

import tasks.TaskCompletion;

import webkit.ProviderFactory;

import widget.MenuCallback;
import widget.MenuItemClickListener;
import widget.MenuListener;
import widget.OverflowPresenter;
import widget.PopupCallback;

import android.app.Service;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.HandlerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.D_2;
import androidx.fragment.app.H_2;
import androidx.fragment.app.L_2;
import androidx.fragment.app.v_2;
import androidx.viewpager2.widget.ViewPager2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.O3;
import com.google.android.gms.internal.ads.P3;
import com.google.android.gms.internal.ads.Qd;
import com.google.android.gms.internal.ads.rt;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import widget.MenuView;
import widget.ToolbarState;

/** Shared callback implementation: {@code kind} selects the behaviour, {@code target} is the object it works on. */
public final class EntryList implements InsetsListener, ProviderQuery, ViewCommand, ProviderFactory, PairCallback, NetworkCallback, EntryCallbacks, ActivityResultCallback, MenuCallback, MenuListener, rt, PopupCallback,
    MenuModeCallback, O3 {

  /**
   * Declared volatile so that a reference written by one thread is seen by other threads without
   * locking.
   */
  public static volatile EntryList instance;
  /**
   * Fixed at construction. The constructors with dedicated signatures set it themselves to 7, 10
   * or 4.
   */
  public final int kind;
  /**
   * Not final and not checked, so its runtime type alone decides which interface methods can be
   * called without a ClassCastException.
   */
  public Object target;

  /**
   * Stores both values as given. target may be null; close, query and accept tolerate a null
   * target, but the other forwarding methods do not.
   */
  public EntryList(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * A Labeled item sorts by its label and anything else by toString(). A null argument reaches
   * o.toString() and throws NullPointerException.
   */
  public static String sortKey(Object o) {
    if (o instanceof Labeled) {
      Labeled item = (Labeled) o;
      return item.label();
    }
    return o.toString();
  }

  @Override
  public final String[] getSupportedFeatures() {
    // The features array comes straight from the factory's boundary interface, unwrapped.
    return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
  }

  @Override
  public final void b(P3 request) {
    ((Qd) this.target).c(request);
  }

  @Override
  public final void onRequestSucceeded(int code, long startMillis) {
    TrackedRequest request = (TrackedRequest) this.target;
    // The elapsed time is wall-clock now minus startMillis, for example 1250 - 1000 = 250 ms, so
    // startMillis must also come from System.currentTimeMillis().
    request.tracker.recordSuccess(code, System.currentTimeMillis() - startMillis);
  }

  @Override
  public final void close() {
    ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
    // A null client, which the Context/Uri constructor can produce, makes close a no-op.
    if (contentProviderClient != null) {
      contentProviderClient.release();
    }
  }

  @Override
  public final WebViewProviderBoundaryInterface createWebView(WebView webView) {
    // The factory returns an untyped object. castToSuppLibClass wraps it as a
    // WebViewProviderBoundaryInterface so callers get typed methods.
    return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class,
        ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
  }

  @Override
  public final boolean perform(View view) {
    switch (this.kind) {
      // Kind 5 moves the pager back one page and always reports the command as handled.
      case 5:
        ViewPager2 viewPager2 = (ViewPager2) view;
        // The new index comes from the view passed in, but it is applied to the pager held in
        // budgetDraft.view. Current item 3 gives setCurrentItem(2).
        int currentItem = viewPager2.getCurrentItem() - 1;
        BudgetDraft budgetDraft = (BudgetDraft) this.target;
        ViewPager2 pager = (ViewPager2) budgetDraft.view;
        // When user input is disabled, the page stays put, yet true is still returned.
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(currentItem);
        }
        return true;
      default:
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // getClass() dereferences the layout, so a null target throws here before any drawer call.
        drawerLayout.getClass();
        // The value 2 equals DrawerLayout.LOCK_MODE_LOCKED_OPEN. A drawer that is closed or locked
        // open is left alone and the command reports false.
        if (!drawerLayout.isDrawerOpen(view) || drawerLayout.getDrawerLockMode(view) == 2) {
            return false;
        }
        // Passing true closes the drawer with animation.
        drawerLayout.closeDrawer(view, true);
        return true;
    }
  }

  /**
   * Returns null both when no client was acquired and when the remote call fails, so callers must
   * handle a null cursor.
   */
  @Override
  public final Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
    ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
    if (contentProviderClient == null) {
      return null;
    }
    try {
      // The selection is fixed to "query = ?", so selectionArgs must hold exactly one value for
      // that placeholder. Sort order and cancellation signal are null.
      return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
    } catch (RemoteException e) {
      Log.w("FontsProvider", "Unable to query the content provider", e);
      return null;
    }
  }

  @Override
  public final boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
    boolean handled;
    boolean result = false;
    switch (this.kind) {
      // Kind 26 first offers the item to every element of toolbar.U.q and uses the window callback
      // only if none handles it.
      case 26:
        MenuItemClickListener listener = ((MenuView) this.target).O;
        // Without a listener the item is not handled and false is returned.
        if (listener != null) {
          ToolbarState toolbar = (ToolbarState) ((MenuTargetHolder) listener).target;
          CopyOnWriteArrayList copyOnWriteArrayList = toolbar.U.q;
          // Iterating a CopyOnWriteArrayList walks a snapshot, so entries added or removed during
          // dispatch cannot cause ConcurrentModificationException. The first entry that returns
          // true stops the loop.
          Iterator it = copyOnWriteArrayList.iterator();
          while (true) {
            if (!it.hasNext()) {
              handled = false;
              break;
            }
            if (((D_2) it.next()).a.o(menuItem)) {
              handled = true;
              break;
            }
          }
          if (handled) {
            result = true;
          } else {
            // The window fallback is reached only when no entry in the list handled the item, and
            // it is skipped when toolbar.W is null.
            MenuListener menuListener = toolbar.W;
            if (menuListener != null) {
              // The fallback requires toolbar.W to be an EntryList whose target is a
              // ToolbarWindow, and passes feature id 0.
              ToolbarWindow toolbarWindow = (ToolbarWindow) ((EntryList) menuListener).target;
              result = toolbarWindow.callbackWrapper.windowCallback.onMenuItemSelected(0, menuItem);
            }
          }
          // When neither the list nor the fallback handled the item, control falls through to
          // return false.
          if (result) {
            return true;
          }
        }
        return false;
      default:
        // The other kinds hand the item to the toolbar's outer menu callback, if one is set.
        MenuBuilderCallback callback = ((ToolbarState) this.target).f0;
        return callback != null && callback.onMenuItemSelected(menu, menuItem);
    }
  }

  @Override
  public final void onActivityResult(Object obj) {
    // Results are matched in order: each one consumes the first element of fragmentManager.D
    // through pollFirst. Results must therefore arrive in the same order as the launches were
    // queued.
    ActivityResult activityResult = (ActivityResult) obj;
    L_2 fragmentManager = (L_2) this.target;
    H_2 launchInfo = (H_2) fragmentManager.D.pollFirst();
    // An empty queue means there is no launch to match. The result is logged and dropped.
    if (launchInfo == null) {
      Log.w("FragmentManager", "No IntentSenders were started for " + this);
      return;
    }
    String str = launchInfo.o;
    BudgetDraft budgetDraft = fragmentManager.c;
    // The string from the launch record is resolved through budgetDraft.findFragment. A null
    // return means the fragment is gone, and only a warning is logged.
    host.HostFragment fragment = budgetDraft.findFragment(str);
    if (fragment != null) {
      int resultCode = activityResult.getResultCode();
      // Passes launchInfo.p, the result code and the data Intent to the fragment's
      // onActivityResult.
      fragment.onActivityResult(launchInfo.p, resultCode, activityResult.getData());
    } else {
      Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + str);
    }
  }

  @Override
  public final StaticsBoundaryInterface getStatics() {
    // Wraps the untyped statics object in the typed boundary interface, as createWebView does for
    // the provider.
    return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class,
        ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
  }

  @Override
  public final void onItemHoverExit(MenuModel menu, MenuEntry menuEntry) {
    ((CascadingMenu) this.target).handler.removeCallbacksAndMessages(menu);
  }

  @Override
  public final void onRequestFailed(int code, long startMillis, String str) {
    TrackedRequest request = (TrackedRequest) this.target;
    // Uses the same elapsed-time arithmetic as onRequestSucceeded, with two null arguments before
    // the message string.
    request.tracker.recordFailure(code, System.currentTimeMillis() - startMillis, null, null, str);
  }

  @Override
  public final void onResponse(String str, int status, IOException iOException, byte[] body, Map map) {
    ((UploadHandler) this.target).onResponse(str, status, iOException, body, map);
  }

  @Override
  public final void onValueChanged(EditText editText) {
    switch (this.kind) {
      // Kind 14 validates first, then refreshes both labels, so they always show values computed
      // after validation.
      case 14:
        EquityEntryFragment equityEntryFragment = (EquityEntryFragment) this.target;
        View rootView = editText.getRootView();
        equityEntryFragment.validateSellAmount(rootView);
        equityEntryFragment.unitValueLabel.setText(CurrencyInput.formatValue(equityEntryFragment.portfolio.requireContext(), equityEntryFragment.computeTotal()));
        equityEntryFragment.amountLabel.setText(CurrencyInput.formatValue(equityEntryFragment.portfolio.requireContext(), equityEntryFragment.computeAmount()));
        return;
      default:
        EntryFormFragment entryFormFragment = (EntryFormFragment) this.target;
        CurrencyInput currencyInput = entryFormFragment.priceInput;
        // Edits to any field other than price, quantity, currency spinner or name are ignored. A
        // name edit sets quantity from Ratios.ratio(price, name, 2).
        if (editText != currencyInput && editText != (ValueInput) entryFormFragment.quantityInput && editText != (ValueInput) entryFormFragment.currencySpinner) {
            if (editText == (ValueInput) entryFormFragment.nameInput) {
                ((ValueInput) entryFormFragment.quantityInput).setValue(Ratios.ratio(currencyInput.getValue(), ((ValueInput) entryFormFragment.nameInput).getValue(), 2));
                return;
            }
            return;
        }
        // A quantity of exactly 0.0 is filled from price and name with third argument 0. Otherwise
        // name is recomputed from price and quantity with third argument 3, so once quantity is
        // non-zero, later edits update name instead.
        if (((ValueInput) entryFormFragment.quantityInput).getValue() == 0.0d) {
            ((ValueInput) entryFormFragment.quantityInput).setValue(Ratios.ratio(entryFormFragment.priceInput.getValue(), ((ValueInput) entryFormFragment.nameInput).getValue(), 0));
        } else {
            ((ValueInput) entryFormFragment.nameInput).setValue(Ratios.ratio(entryFormFragment.priceInput.getValue(), ((ValueInput) entryFormFragment.quantityInput).getValue(), 3));
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView) entryFormFragment.typeSpinner;
        EntriesFragment entriesFragment = (EntriesFragment) entryFormFragment.host;
        Context context = entriesFragment.requireContext();

        // Position -1 means no selection, in which case unit defaults to 1. Otherwise
        // unitFromPosition maps the position.
        int selectedItemPosition = entryFormFragment.unitSpinner.getSelectedItemPosition();
        int unit = selectedItemPosition == -1 ? 1 : entryFormFragment.unitFromPosition(selectedItemPosition);

        // The fuel cost is formatted together with the unit and the host's context, and the result
        // is shown in typeSpinner.
        double fuelCost = entryFormFragment.computeFuelCost();
        CharSequence formatEfficiency = EntriesFragment.formatEfficiency(context, unit, fuelCost);
        appCompatTextView.setText(formatEfficiency);
        return;
    }
  }

  /**
   * Builds the transaction by hand in this order: interface token, a presence int, the request
   * body when present, then transaction code 1.
   */
  @Override
  public final void accept(Object obj, Object obj2) {
    try {
      BaseClient client = (ServiceClient) obj;
      TaskCompletion completion = (TaskCompletion) obj2;
      BaseProxy proxy = (ServiceProxy) client.getService();
      Parcel parcel = Parcel.obtain();
      parcel.writeInterfaceToken(proxy.descriptor);
      int marker = ParcelHelper.marker;
      ParcelableRequest request = (ParcelableRequest) this.target;
      // A null request is written as 0 with no body. A non-null one is written as 1 followed by
      // its fields, so the receiver reads the flag first.
      if (request == null) {
          parcel.writeInt(0);
      } else {
          parcel.writeInt(1);
          request.writeToParcel(parcel, 0);
      }
      try {
          // The reply is null and flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the
          // remote side. The finally block recycles the parcel even when transact throws.
          proxy.remote.transact(1, parcel, null, 1);
      } finally {
          parcel.recycle();
      }
      // The task completes with null once the call is sent, not once the remote side has processed
      // it.
      completion.task.setResult(null);
    } catch (Throwable th) {
      // Every failure, including a checked RemoteException, propagates unwrapped through
      // sneakyThrow. The throw keyword only marks the branch as ending.
      throw sneakyThrow(th);
    }
  }

  @Override
  public final void onItemHoverEnter(MenuModel menu, MenuEntry menuEntry) {
    MenuInfo nextInfo;

    CascadingMenu cascadingMenu = (CascadingMenu) this.target;
    // A null token removes every pending callback and message, so hovering any item cancels
    // submenu work scheduled from earlier hovers.
    cascadingMenu.handler.removeCallbacksAndMessages(null);

    ArrayList arrayList = cascadingMenu.menus;
    int size = arrayList.size();

    int index = -1;

    // Finds the hovered menu by identity in the cascade list. The entry after it, if any, is
    // passed to the delayed task.
    for (int i = 0; i < size; i++) {
        if (menu == ((MenuInfo) arrayList.get(i)).menu) {
            index = i;
            break;
        }
    }
    // A menu missing from the list gets nothing posted, although the earlier clear still took
    // effect.
    if (index == -1) {
        return;
    }
    int nextIndex = index + 1;
    // With 3 menus and the hover at index 2, nextIndex is 3, so nextInfo is null.
    if (nextIndex < arrayList.size()) {
        nextInfo = (MenuInfo) arrayList.get(nextIndex);
    } else {
        nextInfo = null;
    }

    // postAtTime uses the uptime clock, so the task runs 200 ms after the hover. It is tokened
    // with menu so onItemHoverExit can cancel it.
    long uptime = SystemClock.uptimeMillis() + 200L;
    cascadingMenu.handler.postAtTime(
            new DelayedTask(this, nextInfo, menuEntry, menu, 6),
            menu,
            uptime);
  }

  @Override
  public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
    InsetsLayout coordinatorLayout = (InsetsLayout) this.target;
    // Equal insets do nothing and request no layout. Objects.equals also accepts a null stored
    // value the first time.
    if (!Objects.equals(coordinatorLayout.B_3, insets)) {
        coordinatorLayout.B_3 = insets;
        int topInset = insets.topInset();
        boolean willNotDraw = false;
        // C_3 records whether there is a top inset. willNotDraw is true only when there is no top
        // inset and no background, which lets the view skip onDraw.
        boolean hasInset = topInset > 0;
        coordinatorLayout.C_3 = hasInset;
        if (!hasInset && coordinatorLayout.getBackground() == null) {
            willNotDraw = true;
        }
        coordinatorLayout.setWillNotDraw(willNotDraw);
        InsetsImpl impl = insets.impl;
        if (!impl.isConsumed()) {
            int childCount = coordinatorLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = coordinatorLayout.getChildAt(i);
                WeakHashMap weakHashMap = ViewSupport.viewMap;
                if (childAt.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior() != null && impl.isConsumed()) {
                    break;
                }
            }
        }
        // Layout is requested only when the insets changed. The same insets object is returned
        // unmodified.
        coordinatorLayout.requestLayout();
    }
    return insets;
  }

  @Override
  public final void onMenuModeChange(MenuModel menu) {

    switch (kind) {

        // Kind 26 forwards the change to menuView.J when it is set and does nothing else.
        case 26:
            MenuView menuView = (MenuView) this.target;
            MenuModeCallback helper = menuView.J;
            if (helper != null) {
                helper.onMenuModeChange(menu);
            }
            return;

        default:
            ToolbarState toolbar = (ToolbarState) this.target;

            OverflowPresenter presenter = toolbar.o.H;
            // While the overflow presenter reports pending work, the entries in toolbar.U.q are
            // not notified.
            boolean hasPendingWork = presenter != null && presenter.isOverflowPending();

            if (!hasPendingWork) {
                Iterator it = toolbar.U.q.iterator();
                while (it.hasNext()) {
                    D_2 item = (D_2) it.next();
                    item.a.s(menu);
                }
            }

            // The outer callback f0 is notified whether or not the entries were.
            MenuBuilderCallback menuCallback = toolbar.f0;
            if (menuCallback != null) {
                menuCallback.onMenuModeChange(menu);
            }
            return;
    }
  }

  /**
   * The bundle is stored under AdMobAdapter's class name in networkExtras, which replaces any
   * earlier bundle under that key.
   */
  public void addAdMobExtras(Bundle bundle) {
    RequestConfig config = (RequestConfig) this.target;
    // Dereferences config so a null target fails here.
    config.getClass();
    Class cls = AdMobAdapter.class;
    config.networkExtras.putBundle(cls.getName(), bundle);
    // When the bundle's _emulatorLiveAds flag is true, the test-device string added by the kind-20
    // constructor is removed again.
    if (AdMobAdapter.class.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
      config.testDevices.remove("B3EEABB8EE11C2BE770B684D95219ECB");
    }
  }

  /**
   * Matches use ObjectComparator.compare returning 0. The element at skipIndex is ignored, so an
   * item can be checked against the others without matching itself. Passing -1 skips none.
   */
  public boolean isDuplicate(String str, int skipIndex) {
    if (str == null) {
      return false;
    }
    int position = -1;
    for (Object obj : (ArrayList) this.target) {
      position++;
      // For the list [p, q], where only p compares 0 with str, skipIndex 0 gives false and
      // skipIndex 1 gives true.
      if (position != skipIndex && ObjectComparator.compare(obj, str) == 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first element that compares 0 with str. Both a null argument and no match give
   * null.
   */
  public Object find(String str) {
    if (str != null) {
      for (Object obj : (ArrayList) this.target) {
        if (ObjectComparator.compare(obj, str) == 0) {
          return obj;
        }
      }
      return null;
    }
    return null;
  }

  public Set getUnmodifiableSet() {

    // The lock covers only the creation of the wrapper. Collections.unmodifiableSet is a live
    // view, so later changes to the set show through it and reads are not synchronized.
    synchronized (((HashSet) this.target)) {
        return Collections.unmodifiableSet((HashSet) this.target);
    }

  }

  /**
   * Returns the index of the first element that compares 0 with str, or -1 for a null argument or
   * no match.
   */
  public int indexOf(String str) {
    if (str != null) {
      ArrayList arrayList = (ArrayList) this.target;
      int size = arrayList.size();
      for (int i = 0; i < size; i++) {
        if (ObjectComparator.compare(arrayList.get(i), str) == 0) {
          return i;
        }
      }
    }
    return -1;
  }

  public final void refresh() {
    ((v_2) this.target).r.O();
  }

  /** Copies the entries into the target map, boxing primitive arrays; other unsupported types throw. */
  public void copyWithBoxedArrays(HashMap removed) {

    // Entries are written as they are read, so when an unsupported value throws, entries processed
    // before it stay in the target map.
    Iterator iterator = removed.entrySet().iterator();

    while (iterator.hasNext()) {

        Map.Entry current = (Map.Entry) iterator.next();

        String key = (String) current.getKey();
        Object value = current.getValue();

        // The target must be a HashMap, as the kind-8 constructor creates.
        HashMap target = (HashMap) this.target;

        // A null value is stored as a null mapping, so the key is still present.
        if (value == null) {
            target.put(key, null);
            continue;
        }

        Class type = value.getClass();

        // Types are compared exactly, so subclasses and other types such as Short or char[] are
        // rejected. Supported values are stored by reference without copying.
        if (type != Boolean.class
            && type != Byte.class
            && type != Integer.class
            && type != Long.class
            && type != Float.class
            && type != Double.class
            && type != String.class
            && type != Boolean[].class
            && type != Byte[].class
            && type != Integer[].class
            && type != Long[].class
            && type != Float[].class
            && type != Double[].class
            && type != String[].class) {

            Class booleanPrimitive = boolean[].class;

            if (type == booleanPrimitive) {

                boolean[] source = (boolean[]) value;

                String note = DataUtil.TAG;

                Boolean[] boxed = new Boolean[source.length];

                // Each element is autoboxed, so int[]{1, 2} becomes Integer[]{1, 2}. An empty
                // array becomes an empty boxed array.
                for (int i = 0; i < source.length; i++) {
                    boxed[i] = source[i];
                }

                target.put(key, boxed);

            } else if (type == byte[].class) {

                byte[] source = (byte[]) value;

                String note = DataUtil.TAG;

                Byte[] boxed = new Byte[source.length];

                for (int i = 0; i < source.length; i++) {
                    boxed[i] = source[i];
                }

                target.put(key, boxed);

            } else if (type == int[].class) {

                int[] source = (int[]) value;

                String note = DataUtil.TAG;

                Integer[] boxed = new Integer[source.length];

                for (int i = 0; i < source.length; i++) {
                    boxed[i] = source[i];
                }

                target.put(key, boxed);

            } else if (type == long[].class) {

                long[] source = (long[]) value;

                String note = DataUtil.TAG;

                Long[] boxed = new Long[source.length];

                for (int i = 0; i < source.length; i++) {
                    boxed[i] = source[i];
                }

                target.put(key, boxed);

            } else if (type == float[].class) {

                float[] source = (float[]) value;

                String note = DataUtil.TAG;

                Float[] boxed = new Float[source.length];

                for (int i = 0; i < source.length; i++) {
                    boxed[i] = source[i];
                }

                target.put(key, boxed);

            } else if (type == double[].class) {

                double[] source = (double[]) value;

                String note = DataUtil.TAG;

                Double[] boxed = new Double[source.length];

                for (int i = 0; i < source.length; i++) {
                    boxed[i] = source[i];
                }

                target.put(key, boxed);

            } else {

                // Any primitive array not listed above, or any other class, aborts the copy with
                // the key and class in the message.
                throw new IllegalArgumentException(
                    "Key " + key + " has invalid type " + type
                );
            }

        } else {

            target.put(key, value);
        }
    }
  }

  /** Returns the initialized logger of the hub for the target service. */
  public MeasurementLogger initService() {
    // The target must be a Service. The logger is initialized before it is returned, so callers
    // get it ready to use.
    MeasurementLogger logger = MeasurementHub.getInstance((Service) this.target, null, null).logger;
    MeasurementHub.ensureInitialized(logger);
    return logger;
  }

  public EntryList(int kind) {
      this.kind = kind;
      // Kind 2 leaves target null; 8, 9 and 20 build a map, a Handler and a config; every other
      // kind gets an empty HashSet.
      switch (kind) {
        case 2:
            break;
        case 8:
            target = new HashMap<>();
            break;
          case 9: {
              Looper mainLooper = Looper.getMainLooper();

              Handler handler;

              // From API 28, HandlerCompat.createAsync makes an asynchronous handler, whose
              // messages are not held back by synchronization barriers. Older versions reach the
              // three-argument constructor by reflection with async set to true.
              if (Build.VERSION.SDK_INT >= 28) {
                  handler = HandlerCompat.createAsync(mainLooper);
              } else {
                  try {
                      handler = Handler.class
                          .getDeclaredConstructor(
                              Looper.class,
                              Handler.Callback.class,
                              boolean.class
                          )
                          .newInstance(mainLooper, null, true);

                  } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                      // When the constructor cannot be found or called, the result is an ordinary
                      // handler on the main looper that is not asynchronous.
                      Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                      handler = new Handler(mainLooper);
                  } catch (InvocationTargetException e) {
                      // An exception thrown inside the constructor is unwrapped. RuntimeException
                      // and Error are rethrown as they are, and any other cause is wrapped in
                      // RuntimeException.
                      Throwable cause = e.getCause();
                      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                      if (cause instanceof Error) throw (Error) cause;
                      throw new RuntimeException(cause);
                  }
              }

              target = handler;
              break;
          }
        case 20:
            target = new RequestConfig();
            ((RequestConfig) target).testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
            break;
        default:
            target = new HashSet<>();
      }
  }

  /**
   * Kind 7 wraps a new detector for the given listener, with an explicit null Handler.
   */
  public EntryList(Context context, GestureDetector.OnGestureListener listener) {
      kind = 7;
      target = new GestureDetector(
              context,
              listener,
              (Handler) null
      );
  }

  public EntryList(Uri contentUri, ClipDescription description, Uri linkUri) {
      kind = 10;

      // From API 25 the platform InputContentInfo is used. Earlier versions get a
      // LegacyContentInfo built from the same three values.
      if (Build.VERSION.SDK_INT >= 25) {
          target = new InputContentInfo(contentUri, description, linkUri);
      } else {
          target = new LegacyContentInfo(contentUri, description, linkUri, 3);
      }
  }

    public EntryList(Context context, Uri uri) {
        this.kind = 4;
        // The unstable client keeps this process alive if the provider's process dies. It may be
        // null, and close and query check for that.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable passes through unchanged. At
    // call sites T is inferred as RuntimeException, so no throws clause is needed.
    throw (T) thrown;
  }
}
