/*
 * Walks a new member through InitInfoActivity's three first-run pages and checks what is saved in
 * local preferences and on the local server. The first page takes the birthday, the second the
 * pregnancy and phase choices, and the third the menstrual days, cycle and first day. The tests
 * also check what each page refuses and what happens when the token has expired. The @Before
 * method logs in a member with an empty profile through the login screen and builds the activity
 * from the intent that login starts. Every test therefore begins on page 1 with a valid App.token.
 * Pickers are driven through the latest dialog ShadowDialog holds, so a row must be tapped before
 * that dialog is read.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.picker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class InitInfoActivityTest {
	/**
	 * Rebuilt before each test, with a fresh login behind it.
	 */
	private InitInfoActivity activity;

	@Before
	public void loginAsNewMember() {
		URLConstant.SERVER_IP = SeldarixServer.start();
		// A member with only a name and password has no profile, which is what sends the login on
		// to this activity.
		member("gina01", "abc123");
		Intent next = loginThroughScreen("gina01", "abc123");
		activity = Robolectric.buildActivity(InitInfoActivity.class, next).setup().get();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	private static String sp(String key) {
		// The last argument selects the stored type: 0 is read back as a String here, while 2 is
		// used in the tests for the int cycle length.
		return (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", key, 0);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens a picker from a row and presses its one submit button; returns the dialog. */
	private Dialog pick(int row) {
		click(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View left = dialog.findViewById(R.id.pickerdialog_btn_left);
		(left.getVisibility() == View.VISIBLE ? left : dialog.findViewById(R.id.pickerdialog_btn_right)).performClick();
		return dialog;
	}

	/** Pages 1 and 2, then page 3 filled with a regular cycle. */
	private void fillAllPages() {
		pick(R.id.ll_init_birthday);
		click(R.id.tv_init_is_pregnency_1);
		click(R.id.btn_init_submit_1);
		click(R.id.tv_init_mem_phase_1);
		click(R.id.btn_init_submit_2);
		pick(R.id.ll_init_days);
		pick(R.id.ll_init_cycle);
		pick(R.id.ll_init_firstmenst);
	}

	@Test
	public void threePagesSaveProfileAndOpenMain() {
		fillAllPages();
		// The birthday and first-day pickers default to today, so the expected text is built from
		// the current date in the same yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(R.id.tv_init_birthday));
		assertEquals("5", text(R.id.tv_init_days));
		click(R.id.ll_init_days);
		// Choosing the first option in the days dialog switches from a single number to a range,
		// which is why the text changes from 5 to 3-7.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_mensdays_is_law_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerdialog_btn_left).performClick();
		assertEquals("3-7", text(R.id.tv_init_days));
		assertEquals("28", text(R.id.tv_init_cycle));
		assertEquals(today, text(R.id.tv_init_firstmenst));
		click(R.id.ll_init_cycle);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_custom_number)).setValue(31);
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerdialog_btn_left).performClick();

		click(R.id.btn_init_submit_3);
		// Saving is a server round trip, so the test waits until an activity start has been
		// recorded before checking it.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The first choice on page 1 is stored as 1, while the first choice on page 2 is stored as
		// phase 2.
		assertEquals("1", sp("isPregnency"));
		assertEquals("2", sp("memPhase"));
		assertEquals(today, sp("firstMenst"));
		assertEquals(31, SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", "cycleTime", 2));
		// Reading the member back with request 1003 shows that the profile reached the server and
		// not only local storage.
		MemberEntity m = ((LoginBean) send(1003, "token", App.token, "memId", App.userId).getData()).getMemberEntity();
		assertEquals(today, m.getMemBday());
		assertEquals("1", m.getPhysiologyEntity().getIsLaw());
		assertEquals("31", m.getPhysiologyEntity().getMenstCycle());
		assertEquals("3-7", m.getPhysiologyEntity().getMenstDays());
	}

	@Test
	public void refusesMissingBirthdayIncompleteCycleAndReversedRange() {
		// With no birthday picked, page 1 refuses to advance and stays visible.
		click(R.id.btn_init_submit_1);
		assertEquals("请设置您的生日!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.init_info_all_1).getVisibility());

		pick(R.id.ll_init_birthday);
		click(R.id.btn_init_submit_1);
		// Page 2 is submitted with no choice made and still advances; page 3's submit then refuses
		// because the cycle fields are empty.
		click(R.id.btn_init_submit_2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.init_info_all_3).getVisibility());
		click(R.id.btn_init_submit_3);
		assertEquals("请完善生理资料!", ShadowToast.getTextOfLatestToast());

		// irregular cycle: the range picker, first value above the second
		click(R.id.tv_init_is_law_1);
		click(R.id.ll_init_cycle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.np_custom_number_t_1)).setValue(32);
		((NumberPicker) dialog.findViewById(R.id.np_custom_number_t_2)).setValue(26);
		// 32 to 26 is a reversed range, so it is rejected with a toast and the cycle text stays
		// empty.
		dialog.findViewById(R.id.pickerdialog_btn_left).performClick();
		assertEquals("您当前周期为不规律,请选择正确周期范围!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.tv_init_cycle));
		// The range dialog's defaults form a valid range and are shown as 25-30.
		pick(R.id.ll_init_cycle);
		assertEquals("25-30", text(R.id.tv_init_cycle));
	}

	@Test
	public void expiredSessionSendsBackToLoginThroughLoginAgain() {
		fillAllPages();
		// Push is switched on and an XMPP user is stored so the test can see that both are cleared
		// along with the token.
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_flag", "isPush", true);
		App.getInstance().getSharedPreferences("seldarix_androidpn", 0).edit().putString("XMPP_USERNAME", "gina01").commit();
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_user", "token", "stale");
		// Both the stored token and the in-memory App.token are replaced, so neither copy holds
		// the valid one.
		App.token = "stale";
		click(R.id.btn_init_submit_3);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", sp("token"));
		// On an expired session the activity opens LoginActivity, empties the stored token and
		// finishes itself.
		assertTrue(activity.isFinishing());
		// push on: its user is forgotten too
		assertEquals("", App.getInstance().getSharedPreferences("seldarix_androidpn", 0).getString("XMPP_USERNAME", null));
	}
}
