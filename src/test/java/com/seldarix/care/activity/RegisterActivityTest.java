/*
 * Checks registration: a mismatched confirmation password is refused with a toast, while matching
 * passwords register on the SeldarixServer and close the screen with a success toast.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seldarix.care.R;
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
public class RegisterActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void registersAndCloses() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_register_name)).setText("emma01");
		((EditText) activity.findViewById(R.id.et_register_psw)).setText("abc123");
		((EditText) activity.findViewById(R.id.et_register_psw_again)).setText("abc124");
		activity.findViewById(R.id.btn_register).performClick();
		// The mismatch toast is present right after the click, with no looper run needed.
		assertEquals("密码输入不一致！", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_register_psw_again)).setText("abc123");
		activity.findViewById(R.id.btn_register).performClick();
		// Registration completes on a server reply, so the looper runs until the screen is
		// finishing before the checks.
		idleUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}
}
