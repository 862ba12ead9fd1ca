/*
 * Tests the settings screen reached from the sixth row of the My tab: binding a phone with a
 * server code and countdown, changing the password, sending feedback, checking for updates, and
 * switching push reminders on and off. Each test logs in a new member through open(), then drives
 * the screen's sub-pages. Those sub-pages are fragments, and pages() counts them through the back
 * stack. toastAfter clears the last toast before it clicks, so it returns only a toast raised by
 * that click. Server answers are checked through direct requests made with send.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.db.SeldarixDataHelper;
import com.seldarix.care.push.NotificationService;
import com.seldarix.care.utils.MD5Util;
import com.seldarix.care.utils.SharePreferenceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.PushHost;
import stub.server.SeldarixServer;

/** Settings (J36 bind phone, J37 reminder toggle, J38 password, J39 feedback, J40 about) and J4 push notices. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
	/**
	 * The settings activity under test. It is set by open() and replaced in the reminder test when
	 * a new visit is built.
	 */
	private MySettingActivity a;

	@Before
	public void setUp() {
		// the database helper is a static singleton: drop the one an earlier test opened on its own files
		ReflectionHelpers.setStaticField(SeldarixDataHelper.class, "helper", null);
		// Set after the helper reset, so requests from the activities built in this test reach
		// this test's server.
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
		// Stops the push host that the reminder test starts.
		PushHost.stop();
	}

	/** Logs in and opens the settings from the My tab's row "设置". */
	private void open(String name) {
		// The account always has password 123456, which later steps rely on for logging in again.
		member(name, "123456", "isPregnency", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen(name, "123456")).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		((ViewGroup) main.findViewById(R.id.lv_main_my)).getChildAt(5).performClick();
		// The row click only records an intent, so the test checks its target and builds
		// MySettingActivity from it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MySettingActivity.class.getName(), next.getComponent().getClassName());
		a = Robolectric.buildActivity(MySettingActivity.class, next).setup().get();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
		// Draining the looper lets fragment transactions and posted work finish before the next
		// assertion reads the screen.
		idleUntil(() -> true);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String toastAfter(int id) {
		// Without the reset, a toast from an earlier step would satisfy the wait at once. If no
		// toast appears, the method returns null.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private int pages() {
		// Counts fragment back-stack entries: 1 while a sub-page is open and 0 after it is popped.
		return a.getSupportFragmentManager().getBackStackEntryCount();
	}

	@Test
	public void bindPhoneWithCodeAndCountdown() {
		open("set01");
		tap(R.id.linerlayout_binding_phone);
		assertEquals(1, pages());
		// "1380013" has 7 digits, so the code request is refused. With a valid 11-digit number but
		// no code requested yet, binding is refused as well.
		type(R.id.et_my_setting_bind_phone, "1380013");
		assertEquals("请输入正确的11位手机号码!", toastAfter(R.id.btn_my_setting_get_code));
		type(R.id.et_my_setting_bind_phone, "13800138000");
		assertEquals("请先获取手机验证码！", toastAfter(R.id.btn_my_setting_bind_phone));

		// Once a code is sent, the button is disabled and counts down.
		assertEquals("验证码已发送", toastAfter(R.id.btn_my_setting_get_code));
		Button getCode = (Button) a.findViewById(R.id.btn_my_setting_get_code);
		assertFalse(getCode.isEnabled());
		// The pattern allows 29 or 30 at the 30-second mark, depending on whether the boundary
		// tick has run. Another 31 seconds, 61 in all, passes the end, and the label resets and
		// the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(getCode.getText().toString().matches("(29|30)秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// The code the server recorded for this number is typed in. A successful bind pops the
		// page and stores the phone both in sp_user memPhone and on the server, which request 1003
		// with the current token confirms.
		type(R.id.et_my_setting_code, SeldarixServer.getSentCode("13800138000"));
		assertEquals("绑定成功", toastAfter(R.id.btn_my_setting_bind_phone));
		assertEquals(0, pages());
		assertEquals("13800138000", SharePreferenceUtil.getAttributeByKey(a, "sp_user", "memPhone", 0));
		assertEquals("13800138000", ((LoginBean) send(1003, "token", App.token, "memId", App.userId).getData())
				.getMemberEntity().getMemPhone());

		// prefilled with the stored phone: unchanged, then cleared
		tap(R.id.linerlayout_binding_phone);
		// Reopening prefills the stored phone. A code request for the same, unchanged number is
		// refused, and after the clear icon empties the field, binding reports the empty-field
		// message.
		assertEquals("13800138000", ((EditText) a.findViewById(R.id.et_my_setting_bind_phone)).getText().toString());
		assertEquals("请修改后再绑定！", toastAfter(R.id.btn_my_setting_get_code));
		tap(R.id.iv_my_setting_bind_phone_clear);
		assertEquals("手机号不能为空!", toastAfter(R.id.btn_my_setting_bind_phone));

		// leaving the page stops its countdown
		type(R.id.et_my_setting_bind_phone, "13900139000");
		// A second countdown is started and the page is left. The label read after popping must
		// stay the same for 3 more seconds, which shows the ticks have stopped.
		assertEquals("验证码已发送", toastAfter(R.id.btn_my_setting_get_code));
		Button counting = (Button) a.findViewById(R.id.btn_my_setting_get_code);
		a.onBackPressed();
		idleUntil(() -> true);
		String shown = counting.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, counting.getText().toString());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		open("set02");
		tap(R.id.linerlayout_change_psw);
		// The name field is prefilled with the login name, and empty password fields are the first
		// thing refused.
		assertEquals("set02", ((EditText) a.findViewById(R.id.et_change_psw_name)).getText().toString());
		assertEquals("请输入密码!", toastAfter(R.id.btn_my_change_psw));
		type(R.id.et_change_psw_old, "123456");
		type(R.id.et_change_psw_new, "654321");
		// The confirmation 654322 differs from the new 654321, so the change is refused until the
		// two match.
		type(R.id.et_change_psw_new_once, "654322");
		assertEquals("新密码输入不一致!", toastAfter(R.id.btn_my_change_psw));
		type(R.id.et_change_psw_new_once, "654321");
		assertEquals("密码修改成功", toastAfter(R.id.btn_my_change_psw));
		assertEquals(0, pages());

		// Login request 1001 with the MD5 of the new password must return code "200", and the old
		// password must not, which shows the change reached the server.
		assertEquals("200", ((LoginBean) send(1001, "memName", "set02", "memPwd",
				MD5Util.MD5("654321"), "memOs", "1").getData()).getCode());
		assertFalse("200".equals(((LoginBean) send(1001, "memName", "set02", "memPwd",
				MD5Util.MD5("123456"), "memOs", "1").getData()).getCode()));
	}

	@Test
	public void feedbackRefusesEmptyAndBackPopsPage() {
		open("set03");
		tap(R.id.linerlayout_feedback);
		assertEquals("请输入您的建议", toastAfter(R.id.btn_feedback_submit));
		// Back with a sub-page open pops that page rather than finishing the activity.
		a.onBackPressed();
		idleUntil(() -> true);
		assertEquals(0, pages());
		assertFalse(a.isFinishing());

		tap(R.id.linerlayout_feedback);
		type(R.id.et_my_setting_feedback, "希望增加排卵试纸识别");
		// A successful submit also pops the page.
		assertEquals("感谢您的反馈", toastAfter(R.id.btn_feedback_submit));
		assertEquals(0, pages());
	}

	@Test
	public void aboutShowsVersionAndUpdateDownloadsApk() {
		open("set04");
		tap(R.id.linerlayout_about);
		assertEquals("当前版本：1.0", ((TextView) a.findViewById(R.id.tv_about_current_version)).getText().toString());

		// the stand-in server offers version 2; this is 1
		new File(App.DownloadAPK, "seldarix.apk").delete();
		// The APK is deleted first, so the later length check proves this run's download wrote it.
		// The update row then finds a newer version and asks for confirmation.
		tap(R.id.linearlayout_about_toupdate);
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the positive button, idling lets the download dialog show.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
		// A one-element array lets the lambda keep the intent it found, because a lambda can only
		// capture effectively final locals.
		Intent[] install = new Intent[1];
		assertTrue(idleUntil(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null));
		// The finished download starts a VIEW intent with the APK MIME type, leaves progress at
		// 100, dismisses the dialog and leaves a non-empty file.
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
		assertTrue(new File(App.DownloadAPK, "seldarix.apk").length() > 0);

		// once version 2 is installed
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		assertEquals("当前已是最新版本", toastAfter(R.id.linearlayout_about_toupdate));
	}

	@Test
	public void reminderToggleRunsPushClientThatStoresAndShowsNotices() {
		open("set05");
		Application app = RuntimeEnvironment.getApplication();
		// The push client's settings live in these preferences. XMPP_USERNAME holds the member's
		// name while the client is on and an empty string once it is stopped.
		SharedPreferences pn = app.getSharedPreferences("seldarix_androidpn", Context.MODE_PRIVATE);
		// Switching the toggle on starts NotificationService and stores isPush true in sp_flag.
		assertEquals("开启消息提醒!", toastAfter(R.id.toggle_persona_menstruation_message_set));
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("set05", pn.getString("XMPP_USERNAME", null));
		assertEquals(true, SharePreferenceUtil.getAttributeByKey(a, "sp_flag", "isPush", 1));

		// logging out stops the client; a new login starts it again without the toggle
		App.getInstance().loginAgain(a);
		// loginAgain clears the username and stops the service.
		// getNextStartedService/getNextStoppedService each take the next recorded intent, so the
		// later checks see the login's restart.
		assertEquals("", pn.getString("XMPP_USERNAME", null));
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, loginThroughScreen("set05", "123456")).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		assertEquals("set05", pn.getString("XMPP_USERNAME", null));

		// the push host listens where the client is pointed; Robolectric runs no started service itself
		pn.edit().putInt("XMPP_PORT", PushHost.start(0)).commit();
		// create and startCommand run onCreate and onStartCommand by hand, with the intent
		// recorded at login.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started)
				.create().startCommand(0, 1);
		// Waits until the host counts exactly one session for this member.
		assertTrue(idleUntil(() -> PushHost.connected("set05") == 1));
		// The description contains <, > and &, so the checks below show these characters arrive
		// unchanged in the notification title and in the stored notice.
		assertEquals(1, PushHost.send("set05", "排卵提醒", "明天 <排卵日> & 记得测试", "1"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(idleUntil(() -> shadowOf(nm).size() == 1));
		assertEquals("排卵提醒", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());

		// Built without an intent, the notice screen lists the notice that the push client stored.
		NoticeMessageActivity notices = Robolectric.buildActivity(NoticeMessageActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.lv_notice_message);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("排卵提醒", ((TextView) row.findViewById(R.id.tv_notice_list_item_title)).getText().toString());
		assertEquals("明天 <排卵日> & 记得测试", ((TextView) row.findViewById(R.id.tv_notice_list_item_desc)).getText().toString());

		// a new visit shows it on; switching off stops the client
		a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// The new settings visit reads the stored flag, so the toggle shows as on, and clicking it
		// switches the reminders off.
		assertTrue(((ToggleButton) a.findViewById(R.id.toggle_persona_menstruation_message_set)).isChecked());
		assertEquals("关闭消息提醒!", toastAfter(R.id.toggle_persona_menstruation_message_set));
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("", pn.getString("XMPP_USERNAME", null));
		assertEquals(false, SharePreferenceUtil.getAttributeByKey(a, "sp_flag", "isPush", 1));
		// Destroying the service closes the client's connection, so the host's session count falls
		// back to 0.
		service.destroy();
		assertTrue(idleUntil(() -> PushHost.connected("set05") == 0));
	}
}
