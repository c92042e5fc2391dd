/*
 * Resizes a SearchView's suggestion drop-down when the layout changes. For any kind other than 0,
 * it recomputes the drop-down's horizontal offset and width from the edit frame's width, the
 * search plate's left padding and the padding of the drop-down background.
 */
package app.search;

import com.tornerel.bbudget.R;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

/**
 * Keeps the search view's drop-down aligned with its anchor and as wide as it.
 */
public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public SearchViewLayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                // The bottom app bar variant always fails here
                throw new NullPointerException();
            default: {
                SearchView searchView = (SearchView) target;
                final int margin = 1;

                View m_anchor = searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
                // A width of at most one pixel means the frame is not laid out yet, so nothing is
                // changed.
                if (m_anchor.getWidth() <= margin)
                    break;

                final Resources resources = searchView.getContext().getResources();
                final int searchInputPadding = searchView.findViewById(androidx.appcompat.R.id.search_plate).getPaddingLeft();

                Rect tempRect = new Rect();

                boolean isRtl = searchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int rawDropDownHorizontalOffset = 0;

                // A view that is iconified by default shifts the list by the item text padding
                // plus the icon width.
                if (searchView.isIconfiedByDefault()) {
                    int searchPadding = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    int iconPadding = resources.getDimensionPixelSize(
                            R.dimen.abc_dropdownitem_icon_width);
                    int padding =
                            searchPadding + iconPadding;
                    rawDropDownHorizontalOffset = padding;
                }

                AutoCompleteTextView mEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                mEditText.getDropDownBackground().getPadding(tempRect);

                // In right-to-left layouts only the background's left padding is undone. Example,
                // left-to-right: plate padding 4, background left 8 and raw offset 0 give an
                // offset of -4.
                int dropDownHorizontalOffset =
                        isRtl
                                ? -tempRect.left
                                : (searchInputPadding - (tempRect.left + rawDropDownHorizontalOffset));
                mEditText.setDropDownHorizontalOffset(dropDownHorizontalOffset);

                // Continuing the example with anchor width 300 and background right padding 8, the
                // width is 300 + 8 + 8 + 0 - 4 = 312.
                int dropDownWidth = m_anchor.getWidth()
                        + tempRect.left
                        + tempRect.right
                        + rawDropDownHorizontalOffset
                        - searchInputPadding;
                mEditText.setDropDownWidth(dropDownWidth);
            }
            break;
        }
    }
}
