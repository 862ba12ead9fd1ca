/*
 * Drives the register page from the login screen against the stub server. A good registration
 * closes the page, and the new account can then log in. Bad input is refused locally, one rule at
 * a time. A name that is already taken shows the server's reason on the page, and the page stays
 * open.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.InitInfoActivity;
import com.seldarix.care.activity.LoginActivity;
import com.seldarix.care.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterFragmentTest {
	private LoginActivity login;
	/**
	 * Kept for the whole test so the back stack depth can be checked after the page closes.
	 */
	private FragmentManager fm;

	@Before
	public void openRegisterPage() {
		URLConstant.SERVER_IP = SeldarixServer.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fm = login.getSupportFragmentManager();
		login.findViewById(R.id.tv_login_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	private void register(String name, String psw, String again) {
		((EditText) login.findViewById(R.id.et_register_name)).setText(name);
		((EditText) login.findViewById(R.id.et_register_psw)).setText(psw);
		((EditText) login.findViewById(R.id.et_register_psw_again)).setText(again);
		login.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registersOnServerReturnsToLoginAndTheAccountLogsIn() {
		register("dora01", "abc123", "abc123");
		// Registration is asynchronous; on success the register page is popped.
		idleUntil(() -> fm.getBackStackEntryCount() == 0);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// No fragment is left under the page's class-name tag.
		assertNull(fm.findFragmentByTag(AccountRegisterFragment.class.getName()));
		assertEquals(InitInfoActivity.class.getName(),
				loginThroughScreen("dora01", "abc123").getComponent().getClassName());
	}

	@Test
	public void refusesBadInputAndShowsServerReason() {
		register("dora02", "", "");
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		register("do ra", "abc123", "abc123");
		// A space in the name breaks the character rule.
		assertEquals("账号为字母、数字、下划线！", ShadowToast.getTextOfLatestToast());
		register("dora02", "abc123", "abc124");
		assertEquals("密码输入不一致！", ShadowToast.getTextOfLatestToast());
		register("dora02", "abc", "abc");
		assertEquals("密码为6至16位字母和数字！", ShadowToast.getTextOfLatestToast());
		// None of the local refusals closed the page.
		assertEquals(1, fm.getBackStackEntryCount());

		// The first registration of dora02 succeeds, so the next attempt meets an account that
		// already exists.
		register("dora02", "abc123", "abc123");
		idleUntil(() -> fm.getBackStackEntryCount() == 0);
		// The success closed the register page, so it is opened again.
		login.findViewById(R.id.tv_login_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		register("dora02", "abc123", "abc123");
		TextView reason = (TextView) login.findViewById(R.id.tv_register_reason);
		// Waits for the server's reply to be written into the reason text.
		idleUntil(() -> reason.getText().length() > 0);
		assertEquals("该账号已被注册", reason.getText().toString());
		assertEquals(1, fm.getBackStackEntryCount());
	}
}
