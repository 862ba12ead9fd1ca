/*
 * Exercises LoginActivity against the local SeldarixServer. It covers the manifest's launcher
 * entry, password login and its refusals, and skipping the form when a token is already stored. It
 * also covers QQ or WeChat sign-in, which first has to link an existing account or register a new
 * one. A successful login stores the member in the sp_user preferences and in App.token, and later
 * launches read that token, so helpers that need the form again clear it first. The IM login is
 * checked through EMChatManager's current user. Robolectric's shadows keep every dialog and toast
 * shown, which is why some checks count dialogs or reset toasts.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.SharePreferenceUtil;
import com.seldarix.care.widget.PickerDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	private static String sp(String key) {
		return (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", key, 0);
	}

	@Test
	public void launcherScreenOpensFromManifestWithLoginForm() throws Exception {
		// The query is limited to this package, so a count of 1 means the manifest declares
		// exactly one launcher activity of its own.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		// The launcher is built from the resolved class name rather than from LoginActivity
		// directly, so the test follows whatever the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		assertTrue(activity instanceof LoginActivity);
		assertTrue(activity.findViewById(R.id.et_login_name).isShown());
		assertTrue(activity.findViewById(R.id.et_login_psd).isShown());
		assertTrue(activity.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void passwordLoginStoresMemberAndOpensFirstRunProfile() {
		member("anna01", "abc123");
		Intent next = loginThroughScreen("anna01", "abc123");
		// A member with no profile is sent on to InitInfoActivity after login.
		assertEquals(InitInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sp("token").length() > 0);
		assertEquals(App.token, sp("token"));
		assertEquals("anna01", sp("memName"));
		assertEquals("anna01", sp("memNickName"));
		// For a new member isPregnency comes back as an empty string, not as a missing value.
		assertEquals("", sp("isPregnency"));
		assertTrue(sp("regTime").length() > 0);
		// The IM account name is the stored member id prefixed with mem.
		assertEquals("mem" + sp("id"), EMChatManager.getInstance().getCurrentUser());
	}

	private static long pickerDialogs() {
		// Only PickerDialog instances are counted, so other dialogs shown during a test leave the
		// number unchanged.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PickerDialog).count();
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerReasonForWrongPassword() {
		member("anna02", "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// an unlinked platform id offers link or register; a refused password login after it does not
		login.findViewById(R.id.iv_login_another_qq).performClick();
		assertTrue(idleUntil(() -> pickerDialogs() == 1));
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) login.findViewById(R.id.et_login_name)).setText("anna02");
		login.findViewById(R.id.btn_login).performClick();
		// With the password empty the login is refused on the device, before any request.
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_login_psd)).setText("wrong99");
		login.findViewById(R.id.btn_login).performClick();
		// The server's reason text becomes the toast; no activity starts and no token is stored.
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", sp("token"));
		assertEquals(1, pickerDialogs());
	}

	@Test
	public void restartWithStoredTokenAndImLoginSkipsTheForm() {
		member("anna03", "abc123", "isPregnency", "0", "memPhase", "1", "firstMenst", "2025-01-01");
		assertEquals(MainActivity.class.getName(), loginThroughScreen("anna03", "abc123").getComponent().getClassName());

		// A second launch finds the stored token and IM login, opens MainActivity at once and
		// finishes without showing the form.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/** Taps a third-party icon on a new login screen and returns the screen, with the token of an earlier login dropped. */
	private static LoginActivity thirdParty(int icon) {
		// Clearing the token keeps the new screen from skipping straight to MainActivity, as it
		// does in the restart test.
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_user", "token", null);
		// Resetting toasts lets the wait below tell a new unlinked toast from one shown earlier.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(icon).performClick();
		// The sign-in either reports the platform id as unlinked or, once linked, starts the next
		// screen; the wait ends on whichever happens first.
		idleUntil(() -> "该第三方账号尚未关联".equals(ShadowToast.getTextOfLatestToast())
				|| shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/** Fills the register page that a dialog button opened and returns the screen it starts. */
	private static String registerPage(LoginActivity login, int button, String name, String psw) {
		// Both dialog buttons lead to the same form, left to link and right to register; the
		// looper is idled so the form's fields exist before they are filled.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.et_register_name)).setText(name);
		((EditText) login.findViewById(R.id.et_register_psw)).setText(psw);
		((EditText) login.findViewById(R.id.et_register_psw_again)).setText(psw);
		login.findViewById(R.id.btn_register).performClick();
		// Linking or registering is a server round trip, so the test waits for the started
		// activity.
		assertTrue(idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void unlinkedThirdPartyLoginLinksOrRegistersThenGoesStraightIn() {
		member("anna04", "abc123", "isPregnency", "0", "firstMenst", "2025-03-01", "menstCycle", "28");
		LoginActivity login = thirdParty(R.id.iv_login_another_weixin);
		assertTrue(ShadowToast.showedToast("授权成功"));
		assertNull(shadowOf(login).getNextStartedActivity());
		// 关联: the WeChat id joins the account whose name and password are entered, and her profile is kept
		assertEquals(MainActivity.class.getName(), registerPage(login, R.id.pickerdialog_btn_left, "anna04", "abc123"));
		assertEquals("anna04", sp("memName"));
		assertEquals("0", sp("isPregnency"));
		// cycleTime is stored as an int, so it is read with type 2 and compared with 28.
		assertEquals(28, SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", "cycleTime", 2));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// 注册: a new account carries the QQ id
		login = thirdParty(R.id.iv_login_another_qq);
		assertEquals(MainActivity.class.getName(), registerPage(login, R.id.pickerdialog_btn_right, "anna05", "abc123"));
		assertEquals("anna05", sp("memName"));

		// Once linked, each platform logs straight in as its own account with no dialog: WeChat as
		// anna04, whose profile leads to MainActivity, and QQ as anna05, which has no profile and
		// goes to InitInfoActivity.
		login = thirdParty(R.id.iv_login_another_weixin);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("anna04", sp("memName"));
		login = thirdParty(R.id.iv_login_another_qq);
		assertEquals(InitInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("anna05", sp("memName"));
		// Only the two unlinked attempts showed a picker dialog; the later logins showed none.
		assertEquals(2, pickerDialogs());
	}
}
