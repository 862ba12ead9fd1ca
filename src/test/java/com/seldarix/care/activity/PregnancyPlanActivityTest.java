/*
 * Follows the pregnancy plan screen before and after a plan order. Opened from the home tab, it
 * first shows one banner and an action-bar link to the order web page, with the calendar button
 * hidden. The test posts that page's order form straight to the server, reopens the screen, and
 * checks that the calendar button shows and the link hides. It also checks that the plan dates and
 * URL land in sp_user, then opens and closes the calendar fragment. A stale token then makes a new
 * plan screen send the member to login.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.fragment.PlanCalendarFragment;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.calendar.ExtendedCalendarView;
import com.seldarix.care.widget.flow.ViewFlow;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class PregnancyPlanActivityTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	/** From the home tab's plan entry, as a person reaches it; waits for the 1025 reply to hide the view goneId. */
	private static PregnancyPlanActivity openPlan(MainActivity main, int goneId) {
		main.findViewById(R.id.rl_home_plan).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PregnancyPlanActivity.class.getName(), next.getComponent().getClassName());
		PregnancyPlanActivity plan = Robolectric.buildActivity(PregnancyPlanActivity.class, next).setup().get();
		// The screen's first visit waits for the calendar button to hide and the second for the
		// action-bar link, so each wait marks the point where the plan reply has been applied.
		assertTrue(idleUntil(() -> plan.findViewById(goneId).getVisibility() == View.GONE));
		return plan;
	}

	private static String sp(String key) {
		// Reads a value from sp_user and casts it to String.
		return (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", key, 0);
	}

	@Test
	public void planHidesCalendarUntilOrderedThenStoresDatesAndShowsCalendar() throws Exception {
		member("planner", "123456", "isPregnency", "0", "memPhase", "1", "firstMenst", "2024-01-01");
		Intent mainIntent = loginThroughScreen("planner", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		idleUntil(() -> true);

		PregnancyPlanActivity plan = openPlan(main, R.id.btn_plan_calendar);
		assertEquals(View.GONE, plan.findViewById(R.id.btn_plan_calendar).getVisibility());
		// one banner image: shown without indicator or auto-flow
		ViewFlow banner = (ViewFlow) plan.findViewById(R.id.banner_viewflow);
		ImageView image = (ImageView) banner.getSelectedView().findViewById(R.id.iv_banner_item_image);
		// getCreatedFromResId shows that the banner image was loaded from the banner_plan
		// resource.
		assertEquals(R.drawable.banner_plan, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, plan.findViewById(R.id.banner_circleflowindicator).getVisibility());
		View right = plan.findViewById(R.id.acitionbar_right);
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		Intent web = shadowOf(plan).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("开通百孕服务", web.getStringExtra("title"));
		String page = web.getStringExtra("url");
		// The page URL carries the member's id as a memId query, which the order post reuses.
		assertTrue(page, page.contains("html/event/1.html?memId="));

		// the page's form "立即开通", as the web view posts it
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), "../../member/orderEvent.do").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			// memId is everything after "memId=" (6 characters) to the end of the URL, and eveId=1
			// matches event page 1.
			out.write(("memId=" + page.substring(page.indexOf("memId=") + 6) + "&eveId=1").getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes next() return the whole response body, which must contain the
		// success text.
		assertTrue(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("开通成功"));

		plan = openPlan(main, R.id.acitionbar_right);
		assertEquals(View.VISIBLE, plan.findViewById(R.id.btn_plan_calendar).getVisibility());
		assertEquals(View.GONE, plan.findViewById(R.id.acitionbar_right).getVisibility());
		// The stored plan starts today and ends 90 days later, as computed with LocalDate.
		assertEquals(LocalDate.now().toString(), sp("planStartDay"));
		assertEquals(LocalDate.now().plusDays(90).toString(), sp("planEndDay"));
		assertTrue(sp("planUrl").contains("html/event/1.html"));

		plan.findViewById(R.id.btn_plan_calendar).performClick();
		idleUntil(() -> true);
		FragmentManager fm = plan.getSupportFragmentManager();
		// The fragment is looked up by its class name as tag. After its left button is clicked,
		// the lookup must return null.
		PlanCalendarFragment calendar = (PlanCalendarFragment) fm.findFragmentByTag(PlanCalendarFragment.class.getName());
		assertNotNull(calendar);
		View cal = calendar.getView().findViewById(R.id.calendar);
		assertTrue(cal instanceof ExtendedCalendarView && cal.isShown());
		calendar.getView().findViewById(R.id.acitionbar_left).performClick();
		idleUntil(() -> true);
		assertNull(fm.findFragmentByTag(PlanCalendarFragment.class.getName()));

		// an expired sign-in (202) sends the member back to the login screen
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_user", "token", "stale");
		// Built without an intent after a stale token is stored, the screen's request is answered
		// with 202, and the screen starts LoginActivity.
		PregnancyPlanActivity stale = Robolectric.buildActivity(PregnancyPlanActivity.class).setup().get();
		Intent[] login = new Intent[1];
		assertTrue(idleUntil(() -> (login[0] = shadowOf(stale).getNextStartedActivity()) != null));
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
	}
}
