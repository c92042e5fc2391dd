/*
 * Draws labelled slices as coloured wedges of one circle, optionally with amounts and icons.
 * addSlice appends to slices, and computeAngles turns their values into angles stored on each
 * Slice. onDraw only reads those stored angles, so computeAngles must run after slices change;
 * neither method asks for a redraw.
 */
package com.tornerel.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie of labelled slices, each with its share of the whole; with showCurrency the slices also
 * show their amounts.
 */
public class PieChart extends View {
    public static final String TAG = PieChart.class.toString();

    /**
     * Angles are in degrees and are filled in by computeAngles.
     */
    public static final class Slice {
        public final String label;
        public final double value;
        public final Drawable icon;
        public float startAngle;
        public float sweepAngle;

        Slice(String label, double value, Drawable icon) {
            this.label = label;
            this.value = value;
            this.icon = icon;
        }
    }

    /**
     * List order sets both the drawing order and each slice's colour.
     */
    public final ArrayList<Slice> slices = new ArrayList<>();
    public boolean showCurrency = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addSlice(String label, Double value, Drawable icon) {
        // A null value becomes 0, which gives a slice with no sweep.
        slices.add(new Slice(label, value != null ? value : 0.0, icon));
    }

    // Each slice's angles from its share of the total
    public final void computeAngles() {
        double total = 0;
        for (Slice slice : slices) total += slice.value;
        // Canvas angles run clockwise from three o'clock, so -90 starts at twelve. Values 1 and 3
        // give total 4: sweep 90 from -90, then 270 from 0.
        float start = -90f;
        for (Slice slice : slices) {
            slice.startAngle = start;
            // A total of 0 (no slices, or all zero) leaves every sweep at 0 and avoids a division
            // by zero.
            slice.sweepAngle = total > 0 ? (float) (360.0 * slice.value / total) : 0f;
            start += slice.sweepAngle;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Ninety percent of half the shorter side: a 400×300 view gives a radius of 135.
        float radius = size / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 10f);
        for (int i = 0; i < slices.size(); i++) {
            Slice slice = slices.get(i);
            // Hues are spaced evenly by index: four slices get 0, 90, 180 and 270.
            paint.setColor(Color.HSVToColor(new float[]{360f * i / slices.size(), 0.6f, 0.85f}));
            // useCenter true draws a filled wedge rather than a bare arc.
            canvas.drawArc(bounds, slice.startAngle, slice.sweepAngle, true, paint);
            // The label sits at the wedge's middle angle, 60 % of the radius out.
            double middle = Math.toRadians(slice.startAngle + slice.sweepAngle / 2);
            float x = cx + (float) Math.cos(middle) * radius * 0.6f;
            float y = cy + (float) Math.sin(middle) * radius * 0.6f;
            if (slice.icon != null) {
                int half = (int) (radius / 12f);
                // A square of side 2·half placed just above the label point, with its bottom at y
                // - half.
                slice.icon.setBounds((int) x - half, (int) y - 3 * half, (int) x + half, (int) y - half);
                slice.icon.draw(canvas);
            }
            // Reset after the wedge colour so every label is drawn in black.
            paint.setColor(Color.BLACK);
            canvas.drawText(slice.label, x, y, paint);
            // The amount goes one text size below the label.
            if (showCurrency)
                canvas.drawText(CurrencyInput.formatValue(getContext(), slice.value), x, y + paint.getTextSize(), paint);
        }
    }
}
