package com.google.android.material.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerel.bbudget.R;

/**
 * Decorations of the app's lists, two classes of the shrunk build under one name: made on a
 * context, a divider between the rows; made without, a header over each row that carries a
 * section title (its section_tag), drawn with the paint b.
 */
public final class h_2 extends RecyclerView.ItemDecoration {
    public Paint b;
    private final DividerItemDecoration divider;

    public h_2(Context context) {
        divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }

    public h_2() {
        divider = null;
    }

    private int headerHeight() {
        return b == null ? 0 : (int) (b.getTextSize() * 1.5f);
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
        if (b == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object title = child.getTag(R.id.section_tag);
            if (title != null)
                canvas.drawText(title.toString(), child.getLeft() + b.getTextSize() / 2, child.getTop() - b.getTextSize() / 3, b);
        }
    }
}
