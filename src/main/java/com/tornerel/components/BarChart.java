/*
 * A table whose rows each hold a loss bar and a profit bar. After the table has been measured,
 * every row not tagged "total" has its two bars sized so that they split the row's canvas width.
 * The split is in proportion to how far the shared range reaches below and above zero. The range
 * must be set before the first measure pass.
 */
package com.tornerel.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornerel.bbudget.Datatypes.RangeValues;
import com.tornerel.bbudget.R;

import util.DateFormats;

public class BarChart extends TableLayout {

    public static final String TAG = BarChart.class.toString();

    public final LayoutInflater inflater;

    public int countUnprofitable;
    public int countProfitable;
    public int countTotal;
    public RangeValues range;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(getContext());

        this.countUnprofitable = 0;
        this.countProfitable = 0;
        this.countTotal = 0;
        this.range = null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String call = "onMeasure: " + DateFormats.describeMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, call);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every child is cast to TableRow.
        int indexMax = this.getChildCount() - 1;

        for (int i = 0; i <= indexMax; i++) {
            TableRow row = (TableRow) this.getChildAt(i);

            String rowTag = String.valueOf(row.getTag());
            // Only rows tagged "total" are skipped; a row with no tag compares as "null" and is
            // sized.
            if ("total".compareTo(rowTag) == 0) {
                continue;
            }

            ConstraintLayout canvas = row.findViewById(R.id.BarChartBarCanvas);
            // Width from the measure pass just run by the superclass.
            int canvasWidth = canvas.getMeasuredWidth();

            // The span always reaches zero, where the loss and profit bars meet
            double range = Math.max(this.range.maxValue, 0) - Math.min(this.range.minValue, 0);

            Bar bar = row.findViewById(R.id.BarChartProfitLossBarItem1);
            double lossWidth = 0;
            if (this.range.minValue < 0) {
                // Example: minimum -200 and maximum 600 give a span of 800, so a 400 wide canvas
                // gives a loss width of 400 / 800 * 200 = 100.
                lossWidth = canvasWidth / range * -this.range.minValue;
            }
            if (lossWidth < 0) {
                bar.setVisibility(GONE);
            } else {
                bar.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = bar.getLayoutParams();
                params.width = (int) lossWidth;
                // setLayoutParams requests a new layout, so the widths take effect on a later
                // pass.
                bar.setLayoutParams(params);
            }

            bar = row.findViewById(R.id.BarChartProfitLossBarItem2);
            double profitWidth = 0;
            // A negative maximum leaves the profit bar at zero width.
            if (this.range.maxValue < 0) {
                profitWidth = 0;
            } else {
                // With the same numbers, the profit width is 400 / 800 * 600 = 300. When both
                // bounds are zero the span is zero, 0 / 0 * 0 gives NaN, and the int cast turns
                // that into a width of 0.
                profitWidth = canvasWidth / range * this.range.maxValue;
            }
            if (profitWidth < 0) {
                bar.setVisibility(GONE);
            } else {
                bar.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = bar.getLayoutParams();
                params.width = (int) profitWidth;
                bar.setLayoutParams(params);
            }

            String CALL_FORMAT = "lossWidth=%s, profitWidth=%s";
            Log.d(TAG, String.format(CALL_FORMAT, (int) lossWidth, (int) profitWidth));
        }
    }

    public void setCountUnprofitable(int count) {
        this.countUnprofitable = count;
    }

    public void setRange(RangeValues range) {
        this.range = range;
    }

}
