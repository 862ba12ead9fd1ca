/*
 * Holds helpers that the ask-tab tests share, plus one test of its own. askTab creates a member on
 * the stub server, logs in, opens the ask tab and taps a row. next builds whatever screen an
 * activity started last. drag sends a four-event vertical touch gesture. The test checks that
 * booking shows only a not-open toast, and that its screen still works when started directly.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldarix.care.R;
import com.seldarix.care.activity.AskVisits_to_makeFragmetActivity;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

/** The ask tab; also the steps the ask-tab job tests share. */
@RunWith(RobolectricTestRunner.class)
public class MainAskFragmentTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/**
	 * Registers a member (with a balance on the server when it is not null), logs in, opens the
	 * ask tab and taps one of its rows; returns the main screen.
	 */
	public static Activity askTab(String name, String balance, int row) {
		member(name, "abc123", "isPregnency", "0", "memPhase", "1");
		// The balance is set on the stub only when one is given; otherwise the member keeps the
		// stub's default.
		if (balance != null) {
			SeldarixServer.setBalance(name, balance);
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen(name, "abc123")).setup().get();
		main.findViewById(R.id.btn_item_two).performClick();
		// Idling after each click runs the tab switch, and then the row's handling, before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Builds the screen that {@code from} started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent it returns here, so a second call sees the activity
		// started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The started intent itself is reused, so its extras reach the new screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A finger drag on a view from y0 to y1. */
	public static void drag(View view, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// The gesture is down, a move halfway, a move to the end, then up at the end, 50 ms apart,
		// with x fixed at 100.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y0, (y0 + y1) / 2, y1, y1 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs whatever the gesture posted, such as a page load or a refresh.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookingIsNotOpenYetAndItsScreenOpensWhenStarted() {
		Activity main = askTab("ask29", null, R.id.rl_ask_bespeak);
		assertEquals("问诊预约功能暂未开放,敬请期待!", ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no screen is started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		Activity visits = Robolectric.buildActivity(AskVisits_to_makeFragmetActivity.class).setup().get();
		View male = visits.findViewById(R.id.tv_ask_male);
		male.performClick();
		// Choosing male marks that option and leaves the gynaecology option unselected.
		assertEquals(true, male.isSelected());
		assertEquals(false, visits.findViewById(R.id.tv_ask_department_of_gynaecology).isSelected());
		visits.findViewById(R.id.acitionbar_left).performClick();
		assertEquals(true, visits.isFinishing());
	}
}
