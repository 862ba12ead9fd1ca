/*
 * Drives the forgot-password page, opened from the login screen, against a local stub server. One
 * case binds a phone to an account, resets the password with the SMS code and logs in with the new
 * password. The other case walks through the input checks in the order the page applies them. The
 * server address is pointed at the stub before the login screen is built, and the stub is stopped
 * after each test.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.EditText;

import com.seldarix.care.R;
import com.seldarix.care.activity.InitInfoActivity;
import com.seldarix.care.activity.LoginActivity;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.MD5Util;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class AccountForgetPswFragmentTest {
	private LoginActivity login;

	@Before
	public void openForgetPage() {
		// Must be set before LoginActivity is built so that every request the page makes goes to
		// the stub.
		URLConstant.SERVER_IP = SeldarixServer.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_forget).performClick();
		// Runs the pending fragment transaction so the forget page's views exist before the tests
		// look them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/**
	 * Fills in the new password, its repeat and the code, then taps submit.
	 */
	private void submit(String psw, String again, String code) {
		type(R.id.et_forget_psw_new, psw);
		type(R.id.et_forget_psw_new_again, again);
		type(R.id.et_forget_psw_code, code);
		login.findViewById(R.id.btn_forget_psw_new).performClick();
	}

	@Test
	public void resetsPasswordWithSmsCodeThenLogsInWithIt() {
		member("fay01", "abc123");
		// Binds a phone to the account through direct server calls. Logging in (1001) gives a
		// token and member id. 1016 is then sent for the phone, and 1015 with the code the stub
		// recorded as sent to that phone.
		MemberEntity m = ((LoginBean) send(1001, "memName", "fay01", "memPwd", MD5Util.MD5("abc123")).getData()).getMemberEntity();
		send(1016, "token", m.getToken(), "memId", m.getId(), "memPhone", "13800000001", "flag", "1");
		send(1015, "token", m.getToken(), "memId", m.getId(), "memPhone", "13800000001",
				"valiNum", SeldarixServer.getSentCode("13800000001"));

		type(R.id.et_forget_psw_name, "fay01");
		login.findViewById(R.id.btn_forget_psw_new_code).performClick();
		// The code request is asynchronous, so this waits until the stub holds a code for the
		// account name and the button is disabled.
		idleUntil(() -> SeldarixServer.getSentCode("fay01") != null && !login.findViewById(R.id.btn_forget_psw_new_code).isEnabled());
		assertFalse(login.findViewById(R.id.btn_forget_psw_new_code).isEnabled());
		// The toast hides the middle four digits of the bound phone number.
		assertEquals("验证码已发送至138****0001", ShadowToast.getTextOfLatestToast());

		// The button and the fragment manager are kept because the page is removed after a
		// successful reset.
		Button getCode = (Button) login.findViewById(R.id.btn_forget_psw_new_code);
		FragmentManager fm = login.getSupportFragmentManager();
		submit("new456", "new456", SeldarixServer.getSentCode("fay01"));
		// A successful reset pops the page off the back stack.
		idleUntil(() -> fm.getBackStackEntryCount() == 0);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// the closed page's countdown has stopped
		String shown = getCode.getText().toString();
		// Three seconds of main-looper time would change the button text if its timer were still
		// running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, getCode.getText().toString());
		// Logging in with the new password goes on to the info setup screen.
		assertEquals(InitInfoActivity.class.getName(), loginThroughScreen("fay01", "new456").getComponent().getClassName());
	}

	@Test
	public void refusesMissingOrBadInput() {
		login.findViewById(R.id.btn_forget_psw_new_code).performClick();
		assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
		type(R.id.et_forget_psw_name, "fay02");
		submit("", "", "");
		// Empty fields are checked first, before the code, the match and the length.
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		submit("new456", "new456", "");
		assertEquals("请获取手机验证码！", ShadowToast.getTextOfLatestToast());
		submit("new456", "new457", "123456");
		assertEquals("密码输入不一致！", ShadowToast.getTextOfLatestToast());
		submit("new", "new", "123456");
		assertEquals("密码为6至16位字母和数字！", ShadowToast.getTextOfLatestToast());
		submit("new456", "new456", "123456");
		// Every local check passes here, so the request reaches the stub, which has no such
		// account.
		idleUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
		// After a failed reset the page is still on the back stack.
		assertEquals(1, login.getSupportFragmentManager().getBackStackEntryCount());
	}
}
