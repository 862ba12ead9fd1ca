/*
 * Tests the home tab after logging in a member whose period began a chosen number of days ago. The
 * date strip must hold one item per cycle day with conception odds, start centred on today, and
 * pass the selected day to the record screens. On the first day of the fertile window, one notice
 * is stored and one notification is posted; opening the main screen again that day adds neither.
 * The remaining home entries must open their screens.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.activity.MyEventBaseActivity;
import com.seldarix.care.activity.NoticeMessageActivity;
import com.seldarix.care.activity.RecordTodayActivity;
import com.seldarix.care.activity.RecordTreatActivity;
import com.seldarix.care.activity.WebViewActivity;
import com.seldarix.care.bean.DateBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.NoticeMessageDao;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.coverflow.FancyCoverFlow;
import com.seldarix.care.zxing.CaptureActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	/** Logs in a member whose last period began daysAgo days ago (menstCycle "" is the default 28 days); the home tab shows. */
	private static MainActivity home(String name, int daysAgo, String menstCycle) {
		// The period start is computed from today, so the expected positions do not depend on the
		// date of the run.
		member(name, "123456", "isPregnency", "0", "memPhase", "1", "firstMenst",
				LocalDate.now().minusDays(daysAgo).toString(), "menstCycle", menstCycle);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen(name, "123456")).setup().get();
		idleUntil(() -> true);
		return main;
	}

	private static View homeView(MainActivity main, int id) {
		// Looks views up inside the view of the home fragment, which is found by its class-name
		// tag.
		return main.getSupportFragmentManager().findFragmentByTag(MainHomeFragment.class.getName()).getView().findViewById(id);
	}

	private static Intent started(MainActivity main, int id, Class<?> screen) {
		homeView(main, id).performClick();
		// Reading the started intent consumes it, so each call checks only the screen opened by
		// this click.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	private static String shown(FancyCoverFlow flow, int id) {
		return ((TextView) flow.getSelectedView().findViewById(id)).getText().toString();
	}

	@Test
	public void stripShowsCycleOddsAndTappedDayOpensRecords() {
		// 16 days into a 32-day cycle: the fertile window runs from 3 days ago to 6 days ahead
		MainActivity main = home("strip", 16, "32");
		FancyCoverFlow flow = (FancyCoverFlow) homeView(main, R.id.cf_home_coverflow);
		// The strip holds one item per day of the 32-day cycle, and item 0 is the period start.
		assertEquals(32, flow.getAdapter().getCount());
		DateBean first = (DateBean) flow.getAdapter().getItem(0);
		assertEquals(day(-16), first.getDate());
		// Item 13 is three days ago, the first day of the window, so the odds jump from 5% on item
		// 12 to 75% there.
		assertEquals("5%", ((DateBean) flow.getAdapter().getItem(12)).getOdds());
		assertEquals("75%", ((DateBean) flow.getAdapter().getItem(13)).getOdds());
		// Today is item 16, 16 days after item 0, and the strip starts with it selected.
		assertEquals(16, flow.getSelectedItemPosition());
		assertEquals("50%", shown(flow, R.id.tv_item_cv_select_oods));
		assertEquals(day(0), started(main, R.id.rl_home_record_today, RecordTodayActivity.class).getStringExtra("recordDate"));

		// tap tomorrow, right of today, and let the strip scroll to it
		View next = flow.getChildAt(flow.getSelectedItemPosition() - flow.getFirstVisiblePosition() + 1);
		float x = next.getLeft() + next.getWidth() / 2f;
		float y = next.getTop() + next.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Each step moves the clock 16 ms and runs one main-looper task, about 1.6 s in all, so
		// the strip's scroll can finish.
		for (int i = 0; i < 100; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The tap moved the selection from item 16 to item 17.
		assertEquals(17, flow.getSelectedItemPosition());
		assertEquals("75%", shown(flow, R.id.tv_item_cv_select_oods));
		assertEquals("建议同房", shown(flow, R.id.tv_item_cv_select_desc));
		assertEquals(day(1), started(main, R.id.rl_home_record_today, RecordTodayActivity.class).getStringExtra("recordDate"));
		// Both record screens receive the selected day, not today.
		assertEquals(day(1), started(main, R.id.rl_home_record_treat, RecordTreatActivity.class).getStringExtra("recordDate"));
	}

	@Test
	public void windowFirstDayStoresOneNoticeAndNotifiesOncePerDay() {
		// 9 days into the cycle: today is the first day of the fertile window
		home("window", 9, "");
		NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager shadowNm = shadowOf(nm);
		// The fertile-window reminder is posted with id 2, and its time is within a minute of now.
		Notification n = shadowNm.getNotification(2);
		assertTrue(Math.abs(System.currentTimeMillis() - n.when) < 60000);
		assertEquals(NoticeMessageActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// One notice is stored under today's date with type 104.
		assertEquals(1, new NoticeMessageDao().queryById(day(0), "104").size());
		assertEquals("最佳孕育期提醒", new NoticeMessageDao().queryIsRead().get(0).getTitle());

		// Clearing the posted notifications makes any second posting show up.
		nm.cancelAll();
		// A fresh main screen, opened on the same day.
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> true);
		assertEquals(0, shadowNm.size());
		// The stored notice count is still one, so the same day's reminder is not stored twice.
		assertEquals(1, new NoticeMessageDao().queryById(day(0), "104").size());
	}

	@Test
	public void homeEntriesOpenWebPagesEventsScannerAndNotices() {
		MainActivity main = home("entries", 20, "");
		Intent tour = started(main, R.id.rl_home_tour, WebViewActivity.class);
		assertEquals("旅游会诊", tour.getStringExtra("title"));
		// The tour url is the server address plus a path read from the sp_user preferences under
		// the key event.
		assertEquals(URLConstant.SERVER_IP + SharePreferenceUtil.getAttributeByKey(main, "sp_user", "event", 0),
				tour.getStringExtra("url"));
		Intent knowledge = started(main, R.id.rl_home_knowledge, WebViewActivity.class);
		assertEquals("孕育知识", knowledge.getStringExtra("title"));
		// The knowledge entry uses a fixed external address, not the stub.
		assertEquals("http://www.carehome.example/plus/gr_list.php", knowledge.getStringExtra("url"));
		started(main, R.id.ll_home_activity, MyEventBaseActivity.class);
		// The action bar's left icon opens the scanner, and the right icon opens the notices.
		started(main, R.id.acitionbar_left, CaptureActivity.class);
		started(main, R.id.acitionbar_right, NoticeMessageActivity.class);
	}
}
