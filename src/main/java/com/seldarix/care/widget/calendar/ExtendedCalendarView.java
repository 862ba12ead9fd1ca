package com.seldarix.care.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * Month calendar of the plan's task completion screen, opened on today.
 */
public class ExtendedCalendarView extends CalendarView {

	public ExtendedCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDate(Calendar.getInstance().getTimeInMillis());
	}
}
