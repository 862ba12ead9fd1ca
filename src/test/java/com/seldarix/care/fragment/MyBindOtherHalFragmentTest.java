/*
 * Drives the partner-binding page reached from row 4 of the My tab. Two members first get bound
 * phone numbers through direct server commands, and one of them signs in. Her own phone must
 * appear as her bind code. The invite and bind buttons are then tapped with a series of inputs,
 * and each is judged by the toast it raises. The inputs run from local format checks to server
 * replies for her own code, an unknown code and the other member's valid code.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.bean.MemberEntity;
import com.seldarix.care.bean.LoginBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

/** J35: invite (1016) and bind (1017) on the bind-partner page (My tab, item 4), with its checks. */
@RunWith(RobolectricTestRunner.class)
public class MyBindOtherHalFragmentTest {
	/**
	 * Kept as a field so that tap can reach the views of the activity built inside the test.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/** A member whose phone (the bind code) is bound, as the settings screen does (1016 flag 1, 1015). */
	private static void memberWithPhone(String name, String phone) {
		member(name, "123456", "isPregnency", "0", "memSex", "0", "memPhase", "1");
		MemberEntity m = ((LoginBean) send(1001, "memName", name, "memPwd", MD5Util.MD5("123456"), "memOs", "1")
				.getData()).getMemberEntity();
		send(1016, "token", m.getToken(), "memId", m.getId(), "memPhone", phone, "flag", "1");
		send(1015, "token", m.getToken(), "memId", m.getId(), "memPhone", phone, "valiNum",
				SeldarixServer.getSentCode(phone));
	}

	private String tap(int button, int field, String text) {
		// The toast record is cleared first, so the wait below ends only on a toast from this tap
		// and not on one left over from the previous step.
		ShadowToast.reset();
		((EditText) main.findViewById(field)).setText(text);
		main.findViewById(button).performClick();
		// The wait is needed because toasts driven by a server reply arrive later than those from
		// local validation.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void invitesAndBindsPartnerWithChecks() {
		memberWithPhone("half01", "13700000001");
		memberWithPhone("half02", "13700000002");
		main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("half01", "123456")).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		((ViewGroup) main.findViewById(R.id.lv_main_my)).getChildAt(4).performClick();
		idleUntil(() -> true);
		assertEquals("13700000001", ((TextView) main.findViewById(R.id.tv_bind_other_coding)).getText().toString());

		int invite = R.id.btn_bind_other_invitation, phone = R.id.et_my_bind_phone;
		// A single space draws the empty-phone prompt, so the input is trimmed before it is
		// checked. "1380000" has only 7 digits and fails the 11-digit check.
		assertEquals("请输入手机号!", tap(invite, phone, " "));
		assertEquals("请输入正确的11位手机号码!", tap(invite, phone, "1380000"));
		assertEquals("邀请已发送", tap(invite, phone, "13800000009"));
		// A successful invite leaves a code recorded on the server for the invited number, and
		// that code is read back here.
		assertNotNull(SeldarixServer.getSentCode("13800000009"));

		int bind = R.id.btn_bind_other_bind, code = R.id.et_my_bind_code;
		// The bind field runs through the same checks: empty, then not 11 digits, then the
		// member's own code, then a code with no owner, and finally half02's phone, which binds.
		assertEquals("请输入绑定码!", tap(bind, code, ""));
		assertEquals("请输入正确的11位绑定码!", tap(bind, code, "abc"));
		assertEquals("不能绑定自己作为另一半!", tap(bind, code, "13700000001"));
		assertEquals("未找到该绑定码对应的用户", tap(bind, code, "13700000009"));
		assertEquals("绑定成功", tap(bind, code, "13700000002"));

		main.findViewById(R.id.tv_how_to_get).performClick();
		// The how-to-get link is expected to show a toast that explains the 绑定码 (bind code).
		assertTrue(ShadowToast.getTextOfLatestToast().contains("绑定码"));
	}
}
