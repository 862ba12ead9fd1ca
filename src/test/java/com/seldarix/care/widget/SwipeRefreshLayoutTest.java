/*
 * Drives SwipeRefreshLayout with synthetic pull-up gestures over a two-row list and counts onLoad
 * calls, checking that a pull fires a load only while pull2load is set and no load is already
 * running.
 */
package com.seldarix.care.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {

	@Test
	public void pullUpAtTheBottomLoadsOnceWhilePull2load() {
		Context context = RuntimeEnvironment.getApplication();
		SwipeRefreshLayout layout = new SwipeRefreshLayout(context);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "医生1", "医生2" }));
		layout.addView(list);
		// Measuring and laying out at 300 by 600 gives the list real bounds; both rows fit in 600
		// pixels, so the list is already at its end.
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 600);
		final int[] loads = { 0 };
		layout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loads[0]++;
			}
		});
		layout.pull2load = true;

		pullUp(layout);
		assertEquals(1, loads[0]);
		// still loading: no second request
		pullUp(layout);
		assertEquals(1, loads[0]);
		// the last page switched loading off
		layout.setLoading(false);
		layout.pull2load = false;
		pullUp(layout);
		assertEquals(1, loads[0]);
		layout.pull2load = true;
		pullUp(layout);
		assertEquals(2, loads[0]);
	}

	private static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Down at y 400, then move and up at 250, drags the finger 150 pixels upward; the repeated
		// 250 releases where the move ended.
		float[] ys = { 400, 250, 250 };
		for (int i = 0; i < actions.length; i++) {
			// All three events share down time t and are 50 ms apart, so they form one gesture
			// rather than three separate touches.
			MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 150, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
