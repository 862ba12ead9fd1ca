/*
 * Checks that a WheelView over three region codes tells its changing listeners only about real
 * changes of the current item, whether made by setCurrentItem or by a drag gesture.
 */
package com.seldarix.care.widget.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldarix.care.widget.wheel.adapter.ArrayTranslateWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void changingListenersHearOnlyRealChanges() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, String> names = new HashMap<String, String>();
		names.put("110000", "北京");
		names.put("120000", "天津");
		names.put("130000", "河北");
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new ArrayTranslateWheelAdapter<String>(context,
				new String[] { "110000", "120000", "130000" }, names));
		// Each change is kept as an old and new pair in call order, so both the count and the
		// values can be asserted.
		final List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});

		wheel.setCurrentItem(0); // already current
		wheel.setCurrentItem(3); // no such item
		assertTrue(changes.isEmpty());
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(2);
		assertEquals(1, changes.size());
		assertArrayEquals(new int[] { 0, 2 }, changes.get(0));

		// dragging the items down by one row makes the row above current
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measuring with an unspecified height lets the wheel choose its own height, which layout
		// then uses.
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		// Dividing by 5 takes five visible rows as the row height; dragging by this much should
		// move the items one row.
		int itemHeight = wheel.getMeasuredHeight() / 5;
		float y = wheel.getMeasuredHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, y);
		touch(wheel, t, t + 500, MotionEvent.ACTION_MOVE, y + itemHeight);
		// The second MOVE repeats the position a second later, leaving no recent motion before
		// ACTION_UP, so the release carries little speed.
		touch(wheel, t, t + 1500, MotionEvent.ACTION_MOVE, y + itemHeight);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_UP, y + itemHeight);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals(2, changes.size());
		assertArrayEquals(new int[] { 2, 1 }, changes.get(1));
	}

	/**
	 * Calls onTouchEvent directly, bypassing dispatch, so each event reaches the wheel's own
	 * handler.
	 */
	private static void touch(View view, long downTime, long time, int action, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, 150, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
