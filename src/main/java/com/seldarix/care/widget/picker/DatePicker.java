package com.seldarix.care.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The picker dialogs' date picker; it starts on today. getMonth() is 0-based, as in Calendar.
 */
public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		showToday();
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showToday();
	}

	private void showToday() {
		Calendar today = Calendar.getInstance();
		updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @return the chosen day of the month
	 */
	public int getDay() {
		return getDayOfMonth();
	}
}
