/*
 * Robolectric test of hiring an adviser, with SeldarixServer started before and stopped after each
 * test. It opens the adviser list through MainAskFragmentTest's askTab and next, then likes and
 * sorts advisers. It then drives the months picker and the password dialogs, found through
 * ShadowDialog.getLatestDialog, through the top-up prompt, the password checks, a hire and a
 * refusal once the balance is spent.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.fragment.MainAskFragmentTest.askTab;
import static com.seldarix.care.fragment.MainAskFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailsActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Idling the main looper runs what the click posted, so the next dialog() call sees the
		// dialog that click opened.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void sortedAdvisersHireForMonthsWithinTheBalance() {
		Activity main = askTab("ask25", "500", R.id.rl_ask_advisor);
		DoctorListBaseAdviserActivity advisers = next(main, DoctorListBaseAdviserActivity.class);
		ListView list = (ListView) advisers.findViewById(R.id.lv_doctor_list);
		assertTrue(idleUntil(() -> list.getCount() == 3));
		assertEquals(View.VISIBLE, advisers.findViewById(R.id.ll_doctor_list_choose_all).getVisibility());
		// like the third adviser, then sort by likes: she comes first
		list.getAdapter().getView(2, null, list).findViewById(R.id.ll_doctorlist_item_like).performClick();
		// The like is answered by the server, so the test waits for the item's isLike to change.
		assertTrue(idleUntil(() -> "1".equals(((DoctorEntity) list.getAdapter().getItem(2)).getIsLike())));
		advisers.findViewById(R.id.tv_doctor_list_choosel_2).performClick();
		assertTrue(idleUntil(() -> "1".equals(((DoctorEntity) list.getAdapter().getItem(0)).getIsLike())));
		// This same object is checked after the hire, to see its isAdviser set in place.
		DoctorEntity doctor = (DoctorEntity) list.getAdapter().getItem(0);
		assertEquals("冯玉", doctor.getDocName());

		// "聘为顾问"
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("聘为顾问", ((TextView) row.findViewById(R.id.tv_doctorlist_item_button)).getText().toString());
		row.findViewById(R.id.ll_doctorlist_item_button).performClick();
		DoctorDetailsActivity details = next(advisers, DoctorDetailsActivity.class);
		View hire = details.findViewById(R.id.acitionbar_right);
		// The action-bar hire button is visible for an unhired adviser and turns GONE after the
		// hire below.
		assertEquals(View.VISIBLE, hire.getVisibility());

		// six months of 100.00 is above the balance of 500.00
		hire.performClick();
		Dialog months = dialog();
		// Starting from one month, five presses make six: 6 × 100.00 = 600.00.
		for (int i = 0; i < 5; i++) {
			click(months, R.id.iv_picker_advisor_add);
		}
		assertEquals("600.00", ((TextView) months.findViewById(R.id.tv_picker_advisor_money)).getText().toString());
		// 600.00 exceeds 500.00, so confirming opens the top-up prompt instead of asking for the
		// password.
		click(months, R.id.pickerdialog_btn_right);
		Dialog prompt = dialog();
		assertEquals("账户充值", ((TextView) prompt.findViewById(R.id.pickerdialog_btn_right)).getText().toString());
		click(prompt, R.id.pickerdialog_btn_right);
		// The prompt's right button leads to MyAccountActivity.
		assertEquals(MyAccountActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// 减少月份 opens the months again at six, priced for six
		hire.performClick();
		click(dialog(), R.id.pickerdialog_btn_right);
		click(dialog(), R.id.pickerdialog_btn_left);
		assertEquals("600.00", ((TextView) dialog().findViewById(R.id.tv_picker_advisor_money)).getText().toString());

		// five months, exactly the balance: the password is asked, an empty one refused, a wrong one checked by 1024
		hire.performClick();
		months = dialog();
		// The picker keeps the last count of six, so one reduce gives five months, priced at
		// 500.00.
		click(months, R.id.iv_picker_advisor_reduce);
		assertEquals("5", ((TextView) months.findViewById(R.id.tv_picker_advisor_sum)).getText().toString());
		click(months, R.id.pickerdialog_btn_right);
		// Left is the confirm button in the password dialog, and nothing has been typed into it
		// yet.
		click(dialog(), R.id.pickerdialog_btn_left);
		assertEquals("请重新输入密码!", ShadowToast.getTextOfLatestToast());

		hire.performClick();
		// The picker reopens at five, so a single confirm leads straight to the password dialog.
		click(dialog(), R.id.pickerdialog_btn_right);
		Dialog password = dialog();
		((EditText) password.findViewById(R.id.et_picker_et_psw)).setText("abc123");
		click(password, R.id.pickerdialog_btn_left);
		// The hire button disappearing shows that the server accepted the hire.
		assertTrue(idleUntil(() -> hire.getVisibility() == View.GONE));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("聘用成功"));
		assertEquals("1", doctor.getIsAdviser());

		// the balance is now 0.00: the server refuses a month of the next adviser, who stays unhired
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_doctorlist_item_button).performClick();
		View hireNext = next(advisers, DoctorDetailsActivity.class).findViewById(R.id.acitionbar_right);
		hireNext.performClick();
		// Confirming one month goes straight to the password dialog, so the refusal seen below is
		// the server's reply.
		click(dialog(), R.id.pickerdialog_btn_right);
		password = dialog();
		((EditText) password.findViewById(R.id.et_picker_et_psw)).setText("abc123");
		click(password, R.id.pickerdialog_btn_left);
		assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("余额不足")));
		assertEquals(View.VISIBLE, hireNext.getVisibility());
	}
}
