/*
 * Drives the doctor details screen two ways against a local SeldarixServer: through
 * DoctorDetailsByIdActivity, reached by tapping the title of a ChatActivity opened for an IM user
 * id, and through DoctorDetailsFragment added onto MainActivity's root container. Each test starts
 * the server and points URLConstant.SERVER_IP at it before any request, and stops it afterwards.
 * The hosted fragment is given a DoctorEntity fetched with request 1008. That request uses
 * App.token and App.userId, so the login through the screen has to come first.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.bean.DoctorListBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.fragment.DoctorDetailsFragment;
import com.seldarix.care.im.view.ChatActivity;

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
public class DoctorDetailsByIdActivityTest {

	@Before
	public void setUp() {
		// SERVER_IP is a static field the app's requests read, so it is set here before any
		// activity is built.
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/**
	 * Reads a view's current text; the id must belong to a TextView or the cast fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the chat with an IM user and taps its title, the other side's name. */
	private static Activity open(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("nickName", "医生");
		// setup() takes the chat activity through create, start and resume, so its title view
		// exists before it is clicked.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		chat.findViewById(R.id.name).performClick();
		// The tap only records an intent; building DoctorDetailsByIdActivity from that intent is
		// what opens the page, with whatever extras ChatActivity put in it.
		return Robolectric.buildActivity(DoctorDetailsByIdActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
	}

	@Test
	public void doctorPageByChatIdAndHostedPage() {
		// A profile with isPregnency and memPhase filled lets the login end on the main screen,
		// and that intent is reused to host the fragment further down.
		member("ask26", "abc123", "isPregnency", "0", "memPhase", "1");
		SeldarixServer.setBalance("ask26", "500");
		Intent main = loginThroughScreen("ask26", "abc123");

		Activity page = open("doc9");
		// The name is filled only after the server answers, so the check waits on the looper
		// instead of reading the text at once.
		assertTrue(idleUntil(() -> text(page, R.id.tv_doctor_details_name).equals("吴婷")));
		assertEquals("医院：北京妇产医院", text(page, R.id.tv_doctor_details_hospital));
		assertEquals("200.00", text(page, R.id.tv_doctor_details_fees));
		// On the page opened by id, the action bar's right button is hidden, unlike in the hosted
		// fragment below.
		assertEquals(View.GONE, page.findViewById(R.id.acitionbar_right).getVisibility());

		// An id the server doesn't know shows a toast and leaves the page open with its fields
		// empty.
		Activity none = open("doc99");
		assertTrue(idleUntil(() -> "未发现该医生".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", text(none, R.id.tv_doctor_details_name));

		// the same page as a fragment on the main screen: a month within the balance is hired at once
		DoctorEntity doctor = ((DoctorListBean) send(1008, "token", App.token, "memId", App.userId, "docId", "11")
				.getData()).getDoctorEntity().get(0);
		FragmentActivity host = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		DoctorDetailsFragment details = DoctorDetailsFragment.newFragment("4", doctor);
		host.getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.add(R.id.main_root_container, details).commit();
		// Committed transactions run on the main looper, so it is idled before the fragment's
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("冯玉", text(host, R.id.tv_doctor_details_name));
		View hire = details.getView().findViewById(R.id.acitionbar_right);
		hire.performClick();
		// Confirming the picker on its default is enough: the hire button then hides and a toast
		// starting with the success text is shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.pickerdialog_btn_right).performClick();
		assertTrue(idleUntil(() -> hire.getVisibility() == View.GONE));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("聘用成功"));
		details.getView().findViewById(R.id.acitionbar_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment was added with addToBackStack, giving one entry; the left action bar button
		// pops it, so the count goes back to 0.
		assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());

		// a man with no picture gets the male head; three months of his 180.00 are priced as money
		DoctorEntity man = ((DoctorListBean) send(1008, "token", App.token, "memId", App.userId, "docId", "12")
				.getData()).getDoctorEntity().get(0);
		// An empty picture string takes the default-head branch, which for this doctor must give
		// the male drawable.
		man.setDocPic("");
		DoctorDetailsFragment manPage = DoctorDetailsFragment.newFragment("4", man);
		host.getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.add(R.id.main_root_container, manPage).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView head = (ImageView) manPage.getView().findViewById(R.id.iv_doctor_details_head);
		assertEquals(R.drawable.head_doc_boy, shadowOf(head.getDrawable()).getCreatedFromResId());
		manPage.getView().findViewById(R.id.acitionbar_right).performClick();
		Dialog months = ShadowDialog.getLatestDialog();
		// Two taps on add take the picker from one month to three, so the price shown is 3 ×
		// 180.00 = 540.00, formatted with two decimals.
		months.findViewById(R.id.iv_picker_advisor_add).performClick();
		months.findViewById(R.id.iv_picker_advisor_add).performClick();
		assertEquals("540.00", ((TextView) months.findViewById(R.id.tv_picker_advisor_money)).getText().toString());
	}
}
