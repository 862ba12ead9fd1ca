package com.seldarix.care.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker dialogs' number picker. Without setValue, getValue returns the minimum.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
