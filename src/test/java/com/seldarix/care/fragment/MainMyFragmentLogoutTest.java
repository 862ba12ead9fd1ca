/*
 * Runs logout from the My tab from start to finish. A member is created on the local
 * SeldarixServer, signed in through the login screen, and MainActivity is built from the intent
 * that sign-in returns. Tapping the fourth tab and then its logout button must start
 * LoginActivity, finish the main screen and blank the stored token. A fresh LoginActivity then
 * stays where it is, with the member name filled in.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.activity.LoginActivity;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class MainMyFragmentLogoutTest {

	@Before
	public void setUp() {
		// start returns the address of the server it launched, and the app is pointed at it.
		// tearDown stops that server, so no member data carries over to the next test.
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void logoutClearsTokenAndReturnsToLogin() {
		member("hana01", "abc123", "isPregnency", "0", "memPhase", "1", "firstMenst", "2025-01-01");
		Intent next = loginThroughScreen("hana01", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		// Idles the main looper so the fragment switch posted by the tab click finishes before the
		// logout button is looked up in the activity.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_main_my_logout).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// After logout, the token key under the sp_user preferences reads back as an empty string.
		assertEquals("", SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", "token", 0));
		// the login screen shows its form again, the name filled in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No started activity means the new login screen does not forward on to the main screen
		// now that the token is blank.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("hana01", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
	}
}
