/*
 * Opens MyAccountActivity from the second row of the My tab after logging in a member whose
 * balance was set on the server. It then checks how the balance is shown and how the screen
 * reports the payment results handed back from WXPayEntryActivity.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.SeldarixServer;

/** J32: the account screen from the My tab; Alipay asks 1028 and hands the charge to the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void showsBalanceAndPaymentAnswersUnpaid() {
		member("acc01", "123456", "isPregnency", "0", "memSex", "0", "memPhase", "1");
		// The server balance 88.5 is shown with two decimals, as 88.50.
		SeldarixServer.setBalance("acc01", "88.5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("acc01", "123456")).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		((ViewGroup) main.findViewById(R.id.lv_main_my)).getChildAt(1).performClick();
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("88.50", ((TextView) a.findViewById(R.id.tv_my_account_money)).getText().toString());

		a.findViewById(R.id.linearlayout_account_treasure).performClick();
		// The intent is kept in a one-element array because the lambda can't assign a local
		// variable.
		Intent[] pay = new Intent[1];
		assertTrue(idleUntil(() -> (pay[0] = shadowOf(a).getNextStartedActivity()) != null));
		assertEquals(WXPayEntryActivity.class.getName(), pay[0].getComponent().getClassName());
		// The charge JSON handed to the payment screen is marked as not paid.
		assertTrue(pay[0].getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"paid\":false"));
		Activity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay[0]).setup().get();
		// The payment activity's result is passed back by hand through the shadow, and the account
		// screen reports it in an alert as fail and unpaid.
		shadowOf(a).receiveResult(pay[0], shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertEquals("fail\nunpaid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A cancelled result with no data is reported as User canceled.
		shadowOf(a).receiveResult(pay[0], Activity.RESULT_CANCELED, null);
		assertEquals("User canceled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
