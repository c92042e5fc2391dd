/*
 * Selects the tab matching a yield page once the ViewPager settles on it; scroll progress and
 * scroll state events are ignored.
 */
package app.equity;

import android.util.Log;

import com.tornerel.bbudget.Fragments.YieldFragment;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the selected tab in sync with the selected yield page.
 */
final public class YieldPageChangeListener implements OnPageChangeListener {
	public final YieldFragment fragment;

	public YieldPageChangeListener(YieldFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.i(YieldFragment.TAG, "onPageSelected: position=" + String.valueOf(position));

		// Returning when the tab is already selected avoids calling select on it a second time.
		if (fragment.tabLayout.getSelectedTabPosition() == position) {
			return;
		}

		final TabLayout.Tab tabItem = fragment.tabLayout.getTabAt(position);

		// getTabAt returns null for a position with no tab, and in that case nothing is selected.
		if (tabItem != null) {
			tabItem.select();
		}
	}
}
