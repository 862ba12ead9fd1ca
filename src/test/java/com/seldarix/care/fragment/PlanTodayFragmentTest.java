/*
 * Covers the daily to-do page as shown by two different hosts. A member is created with her last
 * period a chosen number of days ago and a cycle string, then signed in. Opened from
 * MainActivity's home notice, the page must show notices 1, 5 and 6, and each notice must open its
 * screen. Notice 3 instead adds the chat list, and a back press removes it again. Opened from
 * PregnancyPlanActivity with a due date stored, those three notices stay hidden. A third test adds
 * the plan-open fragment directly and checks that its confirm button follows the checkbox.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.activity.MyInfoActivity;
import com.seldarix.care.activity.PregnancyPlanActivity;
import com.seldarix.care.activity.RecordTodayActivity;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.im.view.ChatAllHistoryFragment;
import com.seldarix.care.utils.SharePreferenceUtil;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class PlanTodayFragmentTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	/** Logs in a member whose last period began daysAgo days ago, with the cycle given as the profile stores it. */
	private static Intent login(String name, int daysAgo, String menstCycle) {
		// firstMenst is set to today minus daysAgo, and no memPreDate is given. The cycle string
		// is stored as passed, for example "32-35" or "28".
		member(name, "123456", "isPregnency", "0", "memPhase", "1", "firstMenst",
				LocalDate.now().minusDays(daysAgo).toString(), "menstCycle", menstCycle);
		return loginThroughScreen(name, "123456");
	}

	private static int shown(Fragment f, int id) {
		// Searches only the fragment's own view tree, not the whole activity, and returns a View
		// visibility constant.
		return f.getView().findViewById(id).getVisibility();
	}

	/** Taps a notice and returns the screen it starts. */
	private static String tap(Activity host, Fragment f, int id) {
		f.getView().findViewById(id).performClick();
		// Intents queue on the host's shadow, and this call takes the one the click started. If a
		// click started nothing, next would be null and getComponent would fail.
		Intent next = shadowOf(host).getNextStartedActivity();
		if (RecordTodayActivity.class.getName().equals(next.getComponent().getClassName())) {
			// Every notice that opens the record screen must pass recordDate as an empty string.
			assertEquals("", next.getStringExtra("recordDate"));
		}
		return next.getComponent().getClassName();
	}

	@Test
	public void homeNoticeShowsDueNoticesAndEachOpensItsScreen() {
		// 18 days into an irregular 32-35 day cycle (taken as 32): today is the ovulation day; no due date stored yet
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("today", 18, "32-35")).setup().get();
		// Lets the home tab finish loading after sign-in before the notice row is tapped.
		idleUntil(() -> true);
		main.findViewById(R.id.rl_home_notice).performClick();
		idleUntil(() -> true);
		FragmentManager fm = main.getSupportFragmentManager();
		// The to-do page is found by a tag equal to its class name in the host's fragment manager.
		Fragment today = fm.findFragmentByTag(PlanTodayFragment.class.getName());
		assertTrue(today.isVisible());
		for (int id : new int[] { R.id.ll_today_notice_1, R.id.ll_today_notice_5, R.id.ll_today_notice_6 }) {
			assertEquals(View.VISIBLE, shown(today, id));
		}

		String info = MyInfoActivity.class.getName(), record = RecordTodayActivity.class.getName();
		// Notices 1 and 4 open MyInfoActivity. Notices 2, 5 and 6 open RecordTodayActivity, and
		// tap also checks their empty recordDate.
		assertEquals(info, tap(main, today, R.id.ll_today_notice_1));
		assertEquals(record, tap(main, today, R.id.ll_today_notice_2));
		assertEquals(info, tap(main, today, R.id.ll_today_notice_4));
		assertEquals(record, tap(main, today, R.id.ll_today_notice_5));
		assertEquals(record, tap(main, today, R.id.ll_today_notice_6));

		// Notice 3 starts no activity. It shows the chat list inside the same activity, so the
		// result is checked through the fragment manager.
		today.getView().findViewById(R.id.ll_today_notice_3).performClick();
		idleUntil(() -> true);
		assertTrue(fm.findFragmentByTag(ChatAllHistoryFragment.class.getName()).isVisible());
		// Back press brings the to-do page back into view, which shows the chat list was added on
		// the back stack over it.
		main.onBackPressed();
		idleUntil(() -> true);
		assertTrue(today.isVisible());
	}

	@Test
	public void planScreenTodayHidesNoticesDatesRuleOutAndOpensChatList() {
		// 5 days into the cycle, due date known: notices 1, 5 and 6 stay hidden
		login("later", 5, "28");
		// Written after login so that the due date is already in sp_user when the plan screen
		// reads it. With a due date known, notices 1, 5 and 6 must not show.
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_user", "memPreDate", "2026-10-01");
		// Built without an intent, so the screen relies on the sign-in state that login stored.
		PregnancyPlanActivity plan = Robolectric.buildActivity(PregnancyPlanActivity.class).setup().get();
		plan.findViewById(R.id.btn_plan_today).performClick();
		idleUntil(() -> true);
		Fragment today = plan.getSupportFragmentManager().findFragmentByTag(PlanTodayFragment.class.getName());
		assertTrue(today.isVisible());
		for (int id : new int[] { R.id.ll_today_notice_1, R.id.ll_today_notice_5, R.id.ll_today_notice_6 }) {
			assertEquals(View.GONE, shown(today, id));
		}
		assertEquals(View.VISIBLE, shown(today, R.id.ll_today_notice_2));

		today.getView().findViewById(R.id.ll_today_notice_3).performClick();
		idleUntil(() -> true);
		assertNotNull(plan.getSupportFragmentManager().findFragmentByTag(ChatAllHistoryFragment.class.getName()));
		// The chat list's ListView must be on screen inside the plan activity.
		assertTrue(plan.findViewById(R.id.list).isShown());
	}

	@Test
	public void planOpenConfirmFollowsCheckbox() {
		PregnancyPlanActivity plan = Robolectric.buildActivity(PregnancyPlanActivity.class).setup().get();
		// No sign-in or server is involved. commitNow adds the fragment at once, so its views can
		// be found on the next line.
		plan.getSupportFragmentManager().beginTransaction().add(R.id.plan_root_container, new PlanOpenFragment()).commitNow();
		View confirm = plan.findViewById(R.id.btn_plan_open_confirm);
		CheckBox box = (CheckBox) plan.findViewById(R.id.cb_plan_open);
		// Confirm stays disabled until the box is checked, and it is disabled again once the box
		// is unchecked.
		assertFalse(confirm.isEnabled());
		box.performClick();
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertEquals("a", ShadowToast.getTextOfLatestToast());
		box.performClick();
		assertFalse(confirm.isEnabled());
	}
}
