/*
 * Implements ViewPager's OnPageChangeListener with empty callbacks, so page scrolls and selections
 * cause no action.
 */
package app.pages;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public final class NoOpPageListener implements OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
