package com.seldarix.care.widget.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

/**
 * The picker dialogs' time picker; it starts on the current time.
 */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return the chosen hour, 0 to 23 whatever the display mode
	 */
	@SuppressWarnings("deprecation")
	public int getHourOfDay() {
		return getCurrentHour();
	}

	/**
	 * @return the chosen minute; the SDK has getMinute from API 23 only
	 */
	@Override
	@SuppressWarnings("deprecation")
	public int getMinute() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? super.getMinute() : getCurrentMinute();
	}
}
