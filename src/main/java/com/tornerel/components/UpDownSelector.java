/*
 * Builds a numeric up/down picker from an inflated layout holding an up image button, a down image
 * button, a value text and a description text. Short clicks on both buttons go to one ClickRouter
 * and long clicks go to one UpDownLongClickListener, each built with this selector. A Handler and
 * two RepeatRunnable objects, built with the codes 0 and 1, are kept in public final fields.
 * Values are held within minValue..maxValue by clampValue, which also refreshes the displayed
 * number.
 */
package com.tornerel.components;

import app.equity.ClickRouter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornerel.bbudget.R;

import app.pages.RepeatRunnable;
import app.pages.UpDownLongClickListener;

public class UpDownSelector extends ConstraintLayout {
	private static final String TAG = UpDownSelector.class.toString();

	// variables
	public AppCompatImageView upButton = null;
	public AppCompatImageView downButton = null;
	public AppCompatTextView valueText = null;
	public AppCompatTextView descriptionText = null;
	public int minValue = 1;
	public int maxValue = 100;
	/**
	 * Fields initialise in declaration order, so this starts at 1; the value text stays empty
	 * until setValue or clampValue runs.
	 */
	public int value = minValue;
	public final Handler handler;
	public final RepeatRunnable upRepeater;
	public final RepeatRunnable downRepeater;

	public UpDownSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		ClickRouter clickRouter = new ClickRouter(this, 15);
		handler = new Handler();
		upRepeater = new RepeatRunnable(this, 0);
		downRepeater = new RepeatRunnable(this, 1);
		UpDownLongClickListener longClickListener = new UpDownLongClickListener(this);
		// build layout
		View view = View.inflate(getContext(), R.layout.layout_updownselector, this);
		upButton = (AppCompatImageView) view.findViewById(R.id.SelectorUpButton);
		upButton.setOnClickListener(clickRouter);
		upButton.setOnLongClickListener(longClickListener);
		downButton = (AppCompatImageView) view.findViewById(R.id.SelectorDownButton);
		downButton.setOnClickListener(clickRouter);
		downButton.setOnLongClickListener(longClickListener);
		valueText = (AppCompatTextView) view.findViewById(R.id.SelectorValueText);
		descriptionText = (AppCompatTextView) view.findViewById(R.id.SelectorDescriptionText);

	}

	public int getValue() {
		return value;
	}

	/**
	 * Example: with the default limits 1..100, setValue(150) stores 100 and setValue(0) stores 1;
	 * each call writes the clamped number into valueText.
	 */
	public final void clampValue() {
		if (value > maxValue)
			value = maxValue;
		else if (value < minValue)
			value = minValue;

		// set value text
		valueText.setText(String.valueOf(value));
	}

	public void setDescriptionText(String description) {
		descriptionText.setText(description);
	}

	public void setValue(int value) {
		this.value = value;
		clampValue();
	}

}
