/*
 * A view that draws one horizontal bar for a signed value scaled against a shared range. Positive
 * values grow from the left edge in proportion to the range maximum, and negative values grow from
 * the right edge in proportion to the range minimum. The fill colour comes from the positive or
 * negative colour array, indexed by rank. onMeasure records the view size that onDraw reads, so
 * drawing relies on a prior measure, a set tag and a set range.
 */
package com.tornerel.components;

import com.tornerel.bbudget.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tornerel.bbudget.Datatypes.RangeValues;

import util.DateFormats;

import java.text.SimpleDateFormat;

public class Bar extends View {

    public static final String TAG = Bar.class.toString();

    public Paint paint;

    public int[] positiveColors;
    public int[] negativeColors;

    /**
     * Index into positiveColors or negativeColors, kept within the array by setRank.
     */
    public int rank;
    public RangeValues range;

    /**
     * Measured width and height, stored by onMeasure; null until the first measure pass.
     */
    public Point size;

    public double value;

    public Bar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setWillNotDraw(false);
        this.paint = null;

        this.range = null;
        this.value = 0.0;
        this.rank = 0;

        this.size = null;

        this.positiveColors = null;
        this.negativeColors = null;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.positiveColors = this.getResources().getIntArray(R.array.bar_positive_colors);
        this.negativeColors = this.getResources().getIntArray(R.array.bar_negative_colors);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final String CALL_FORMAT = "onDraw(%s): width=%s, height=%s";
        String call = String.format(CALL_FORMAT, this.getTag().toString(), this.size.x, this.size.y);
        Log.d(TAG, call);

        super.onDraw(canvas);

        // The layout editor preview draws nothing beyond the superclass.
        if (this.isInEditMode()) {
            return;
        }

        // a zero value clears the bar
        if (!(this.value > 0.0) && !(this.value < 0.0)) {
            Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
            eraser.setColor(this.getResources().getColor(android.R.color.transparent, this.getContext().getTheme()));
            canvas.drawRect(new Rect(0, this.size.x, 0, this.size.y), eraser);
            return;
        }

        RectF rect = null;

        if (this.value > 0.0) {
            // A range without a positive maximum leaves rect null, so nothing is drawn.
            if ((double)this.range.maxValue > 0.0) {
                // Width is the value's share of the maximum, e.g. 600 / 200 * 50 = 150 for a 600
                // wide view, maximum 200 and value 50.
                double width = this.size.x / this.range.maxValue * this.value;
                // The bar is inset 10 from the top and bottom.
                float height = (float)(this.size.y - 10);
                this.paint.setColor(this.positiveColors[this.rank]);
                rect = new RectF(0.0f, 10.0f, (float)width, height);
            }
        } else if (this.value < 0.0 && (double)this.range.minValue < 0.0) {
            // Both the minimum and the value are negative, so the width comes out positive: 600 /
            // -200 * -50 = 150.
            double width = this.size.x / this.range.minValue * this.value;
            float height = (float)(this.size.y - 10);
            this.paint.setColor(this.negativeColors[this.rank]);
            // Anchored to the right edge, so a width of 150 in a 600 wide view spans from 450 to
            // 600.
            rect = new RectF((float)this.size.x - (float)width, 10.0f, (float)this.size.x, height);
        }

        if (rect != null) {
            canvas.drawRect(rect, this.paint);
            SimpleDateFormat dateFormat = DateFormats.dateFormat;
            String rectText = "{left=" + String.valueOf(rect.left) + ", top=" + String.valueOf(rect.top) + ", right="
                    + String.valueOf(rect.right) + ", bottom=" + String.valueOf(rect.bottom) + "}";
            Log.d(TAG, "canvas.drawRect(): rect=" + rectText);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String call = "onMeasure(" + this.getTag().toString() + "): " + DateFormats.describeMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, call);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        // Kept for onDraw, which reads the width and height from here.
        this.size = new Point(width, height);
    }

    public void setRange(RangeValues range) {
        this.range = range;
    }

    /**
     * Reads the value's sign, so the value must be set first; with a zero value the rank is left
     * unchanged.
     */
    public void setRank(int rank) {
        if (this.value > 0.0) {
            this.rank = rank >= 0 ? Math.min(rank, this.positiveColors.length - 1) : 0;
        } else if (this.value < 0.0) {
            // Negative ranks are mirrored: with 5 negative colours, rank 1 gives index 3 and rank
            // 9 clamps to 4, giving 0. A negative rank counts as 0.
            this.rank = this.negativeColors.length - 1 - (rank >= 0 ? Math.min(rank, this.negativeColors.length - 1) : 0);
        }
    }

}
