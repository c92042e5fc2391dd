/*
 * Decorates the app's RecyclerViews in one of two modes, fixed by the constructor used. With a
 * context, it delegates offsets and drawing to a vertical DividerItemDecoration. Without one, it
 * reserves a gap above each row tagged with a title and draws that title into it. paint is
 * assigned after construction and must be set before headers get any space or text.
 */
package recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerel.bbudget.R;

/**
 * Decorations of the app's lists: made on a context, a divider between the rows; made without, a
 * header over each row that carries a section title (its section_tag), drawn with the paint.
 */
public final class ListDecoration extends RecyclerView.ItemDecoration {
    public Paint paint;
    private final DividerItemDecoration divider;

    public ListDecoration(Context context) {
        divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }

    public ListDecoration() {
        divider = null;
    }

    private int headerHeight() {
        // The header height is one and a half text sizes, so a 20 px text gives 30 px; with no
        // paint it is 0 and tagged rows get no gap.
        return paint == null ? 0 : (int) (paint.getTextSize() * 1.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) divider.getItemOffsets(outRect, view, parent, state);
        else if (view.getTag(R.id.section_tag) != null) outRect.top = headerHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            divider.onDraw(canvas, parent, state);
            return;
        }
        if (paint == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object title = child.getTag(R.id.section_tag);
            // The title's baseline sits a third of a text size above the row's top, inside the
            // reserved gap, and half a text size in from the row's left edge.
            if (title != null)
                canvas.drawText(title.toString(), child.getLeft() + paint.getTextSize() / 2, child.getTop() - paint.getTextSize() / 3, paint);
        }
    }
}
