/*
 * A tab layout that sizes each tab from its own content width plus a share of the strip's spare
 * width. On each measure pass it reuses cached content widths when the strip width and tab count
 * are unchanged, and otherwise measures them again from the tab views. Then it sets every tab's
 * layout width to its content width plus padding on both sides, and requests another layout. The
 * padding for a tab is weighted by the content width of the tab at the mirrored position in the
 * sorted order.
 */
package com.tornerel.components;

import app.sorting.SliceComparator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import app.pages.ViewWithIndex;

import state.TabStripState;

import java.util.ArrayList;
import java.util.Collections;

public class AutoTabLayout extends TabLayout {

    public static final String TAG = AutoTabLayout.class.toString();
    /**
     * Holds each tab's content width, their sum and the strip width they were taken at;
     * squeezeTabLayout reads it on every pass.
     */
    public TabStripState tabStripState;

    public AutoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.tabStripState = null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Failures are only printed, which leaves the superclass measurement in place.
        try {
            if (this.getTabCount() == 0) {
                return;
            }

            int stripWidth = MeasureSpec.getSize(widthMeasureSpec);

            // Content widths are cached per strip width and measured again only when there is no
            // state yet, the width has changed or tabs were added or removed.
            if (this.tabStripState == null || this.tabStripState.stripWidth != stripWidth
                    || ((ArrayList) this.tabStripState.items).size() != this.getTabCount()) {
                this.measureTabSqueeze(stripWidth);
            }
            // Runs on every pass, whether or not the cache was hit, so the widths from the cached
            // state are applied again each time.
            this.squeezeTabLayout(stripWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void measureTabSqueeze(int stripWidth) {
        // Child 0 is taken as the strip that holds one view per tab.
        ViewGroup tabStrip = (ViewGroup) this.getChildAt(0);

        if (tabStrip == null) {
            return;
        }

        int tabCount = tabStrip.getChildCount();

        this.tabStripState = new TabStripState();
        this.tabStripState.items = new ArrayList<>();
        this.tabStripState.stripWidth = stripWidth;
        this.tabStripState.measuredWidth = 0;

        for (int i = 0; i < tabCount; i++) {
            View tabView = tabStrip.getChildAt(i);

            int padLeft = tabView.getPaddingStart();
            int padRight = tabView.getPaddingEnd();
            // Content width is the measured width minus the start and end padding; for example,
            // 180 measured with 16 on each side gives 148.
            int contentWidth = tabView.getMeasuredWidth() - padLeft - padRight;

            ViewWithIndex pack = new ViewWithIndex();
            pack.view = tabView;
            // The index field carries the content width, not a position.
            pack.index = contentWidth;
            ((ArrayList) this.tabStripState.items).add(pack);
            this.tabStripState.measuredWidth += contentWidth;
        }

        // The squeeze below pairs each item in this sorted order with the item at the mirrored
        // position.
        Collections.sort((ArrayList) this.tabStripState.items, new SliceComparator(9));

final String CALL_FORMAT = "measureTabSqueeze: stripWidth=%s, measuredWidth=%s";
Log.d(TAG, String.format(CALL_FORMAT, stripWidth, tabStripState.measuredWidth));
    }

    public final void squeezeTabLayout(int stripWidth) {
String call = "squeezeTabLayout: width=" + stripWidth;
Log.d(TAG, call);

        ViewGroup tabStrip = (ViewGroup) this.getChildAt(0);

        if (tabStrip == null) {
            return;
        }

        // Without cached widths the layout falls back to fixed mode and leaves the tab widths
        // alone.
        if (this.tabStripState == null) {
            this.setTabMode(TabLayout.MODE_FIXED);
            return;
        }

        // spare width left after the tab contents and a fixed margin
        int curPadSum = stripWidth - this.tabStripState.measuredWidth - 72;

        int padSum = 0;
        // When contents plus margin exceed the strip, the spare width counts as zero; each tab
        // then still gets the minimum padding below.
        if (curPadSum >= 0) {
            padSum = curPadSum;
        }

        int tabCount = tabStrip.getChildCount();

        // A quarter of the spare width split across the tabs, e.g. 300 spare over 3 tabs gives 300
        // / 12 = 25.
        int componentPad = (int) ((double) padSum / (4 * tabCount));
        int lastIndex = tabCount - 1;
        for (int i = 0; i < tabCount; i++) {
            ViewWithIndex pack = (ViewWithIndex) ((ArrayList) this.tabStripState.items).get(i);
            View tabView = pack.view;

            int contentWidth = pack.index;
            tabView.setMinimumWidth(contentWidth);

            // lastIndex walks backwards, so the first item is paired with the last, the second
            // with the one before it, and so on.
            ViewWithIndex reverseRanked = (ViewWithIndex) ((ArrayList) this.tabStripState.items).get(lastIndex--);
            int padWeight = componentPad + reverseRanked.index;
            // The weight's share of the strip scales the spare width: with componentPad 25, a
            // paired width of 200, strip 1000 and spare 300, (225 / 1000) * 300 = 67.5, truncated
            // to 67.
            int addPad = (int) ((double) padWeight / stripWidth * padSum);
            // Results below 16 are raised to 16, and any other result loses 4, so 67 becomes 63
            // and the tab is widened by 126.
            if (addPad < 16) {
                addPad = 16;
            }
            else if (addPad > 4) {
                addPad -= 4;
            }

            ViewGroup.LayoutParams params = tabView.getLayoutParams();

            params.width = contentWidth + addPad * 2;

            tabView.setLayoutParams(params);

Log.d(TAG, "setLayoutParams: width=" + params.width);
        }

        // Asks for another pass with the new widths; while the strip width and tab count stay the
        // same, onMeasure reuses the cached widths taken before the tabs were widened.
        this.requestLayout();
    }

}
