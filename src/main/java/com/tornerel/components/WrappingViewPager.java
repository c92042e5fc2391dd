/*
 * Makes a ViewPager take the size of its first child instead of filling its parent, which plain
 * ViewPager does not do. onMeasure measures the child at index 0 with the incoming specs and
 * measures the pager with exact specs of that size. The adapter set on the pager is also kept in a
 * public field.
 */
package com.tornerel.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.DateFormats;

public class WrappingViewPager extends ViewPager {
    public static final String TAG = WrappingViewPager.class.toString();

    // variables
    public PagerAdapter adapter = null;

    public WrappingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no children the incoming specs pass through unchanged and the pager measures as
		// usual.
		if (getChildCount() > 0) {
			View view = getChildAt(0);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			// EXACTLY specs of the child's measured size fix the pager to those dimensions
			// whatever its layout params ask for.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
        // Logged on every measure pass.
        Log.d(TAG, "onMeasure: " + DateFormats.describeMeasureSpecs(widthMeasureSpec, heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setAdapter(PagerAdapter viewPagerAdapter) {
		super.setAdapter(viewPagerAdapter);
		adapter = viewPagerAdapter;
	}

}
