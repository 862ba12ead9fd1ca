/*
 * Exercises the expert and adviser doctor lists reached from the ask tab, against the stub server.
 * The expert case pages through the list by pulling up and refreshes it by pulling down. It then
 * searches by name, follows and likes a doctor, and opens the chat screen, the details screen and
 * the follows list. The adviser case checks how a search changes the sort options, and that a
 * search with no match empties the list. The shared steps askTab, next and drag come from
 * MainAskFragmentTest.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.fragment.MainAskFragmentTest.askTab;
import static com.seldarix.care.fragment.MainAskFragmentTest.drag;
import static com.seldarix.care.fragment.MainAskFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.DoctorDetailsActivity;
import com.seldarix.care.activity.DoctorListBaseAdviserActivity;
import com.seldarix.care.activity.DoctorListBaseExpertActivity;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.UserInfoDao;
import com.seldarix.care.im.view.ChatActivity;
import com.seldarix.care.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorListFragmentTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/**
	 * Reads the item from the adapter, so it reflects updates even when the row is off screen.
	 */
	private static DoctorEntity row(ListView list, int i) {
		return (DoctorEntity) list.getAdapter().getItem(i);
	}

	/** The button of a row, as bound by the adapter. */
	private static View rowView(ListView list, int i, int id) {
		// Asks the adapter for a fresh row view with no recycled view, so a click reaches
		// listeners bound from the current item data.
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	/**
	 * Scrolls to the last row, drags upward over the refresh layout to ask for the next page, then
	 * waits until the list holds the given number of rows.
	 */
	private static void loadMore(ListView list, SwipeRefreshLayout sr, int rows) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Going from 80% to 20% of the height is an upward finger drag.
		drag(sr, sr.getHeight() * 0.8f, sr.getHeight() * 0.2f);
		assertTrue(idleUntil(() -> list.getCount() == rows));
	}

	@Test
	public void expertsPageSearchFollowLikeAskAndOpen() throws Exception {
		Activity main = askTab("ask24", null, R.id.rl_ask_online);
		DoctorListBaseExpertActivity experts = next(main, DoctorListBaseExpertActivity.class);
		ListView list = (ListView) experts.findViewById(R.id.lv_doctor_list);
		SwipeRefreshLayout sr = (SwipeRefreshLayout) experts.findViewById(R.id.sr_doctor_list);
		// 妇科: five experts, three a page
		assertTrue(idleUntil(() -> list.getCount() == 3));
		loadMore(list, sr, 5);
		// Once all five experts are loaded, pull-up loading is switched off.
		assertFalse(sr.pull2load);
		// pull to refresh: page 0 again, then more pages load once more
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag from near the top asks for a refresh.
		drag(sr, 10, sr.getHeight() * 0.9f);
		assertTrue(sr.isRefreshing());
		// the spinner calls onRefresh from View.onAnimationEnd, which a device's drawing calls and
		// Robolectric's animation runner does not
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		// The spinner is whichever child of the refresh layout is not the list.
		animationEnd.invoke(sr.getChildAt(0) == list ? sr.getChildAt(1) : sr.getChildAt(0));
		assertTrue(idleUntil(() -> list.getCount() == 3 && !sr.isRefreshing()));
		// The refresh went back to a first page of three rows and switched pull-up loading back
		// on.
		assertTrue(sr.pull2load);
		loadMore(list, sr, 5);

		EditText name = (EditText) experts.findViewById(R.id.et_doctor_list_name);
		name.setText("陈芳");
		experts.findViewById(R.id.iv_doctor_list_search).performClick();
		assertTrue(idleUntil(() -> list.getCount() == 1));
		assertEquals("陈芳", row(list, 0).getDocName());

		rowView(list, 0, R.id.ll_doctorlist_item_foucs).performClick();
		// The follow flag is read from the adapter's item, which the server reply updates.
		assertTrue(idleUntil(() -> "1".equals(row(list, 0).getIsFocus())));
		assertEquals("取消关注", ((TextView) rowView(list, 0, R.id.tv_doctorlist_item_foucs)).getText().toString());
		rowView(list, 0, R.id.ll_doctorlist_item_like).performClick();
		assertTrue(idleUntil(() -> "1".equals(row(list, 0).getIsLike())));
		// Once the doctor is liked, the like icon is disabled.
		assertFalse(rowView(list, 0, R.id.iv_doctorlist_item_like).isEnabled());

		// "提问" keeps the doctor and opens the chat with "doc"+id
		String chatId = "doc" + row(list, 0).getId();
		assertEquals("提问", ((TextView) rowView(list, 0, R.id.tv_doctorlist_item_button)).getText().toString());
		rowView(list, 0, R.id.ll_doctorlist_item_button).performClick();
		Intent chat = shadowOf(experts).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(chatId, chat.getStringExtra("userId"));
		// The doctor's name is stored in UserInfoDao under the chat id before the chat opens.
		assertEquals("陈芳", new UserInfoDao().queryById(chatId).get(0).getDocNickName());

		// Tapping a row opens the details screen for that doctor.
		list.performItemClick(list.getChildAt(0), 0, 0);
		DoctorDetailsActivity details = next(experts, DoctorDetailsActivity.class);
		assertEquals("陈芳", ((TextView) details.findViewById(R.id.tv_doctor_details_name)).getText().toString());

		// the right icon: my follows
		experts.findViewById(R.id.acitionbar_right).performClick();
		DoctorListBaseExpertActivity follows = next(experts, DoctorListBaseExpertActivity.class);
		assertTrue(follows.fragments.get(1) instanceof HistoryChatListFragment);
		ListView followed = (ListView) follows.findViewById(R.id.lv_doctor_list);
		// Only the doctor followed above is listed.
		assertTrue(idleUntil(() -> followed.getCount() == 1));
		assertEquals("陈芳", row(followed, 0).getDocName());
	}

	@Test
	public void searchMarksItsSortAndShowsNoRowsWhenNoneMatch() {
		Activity main = askTab("ask27", null, R.id.rl_ask_advisor);
		DoctorListBaseAdviserActivity advisers = next(main, DoctorListBaseAdviserActivity.class);
		ListView list = (ListView) advisers.findViewById(R.id.lv_doctor_list);
		assertTrue(idleUntil(() -> list.getCount() == 3));
		View byFollows = advisers.findViewById(R.id.tv_doctor_list_choosel_1);
		View byLikes = advisers.findViewById(R.id.tv_doctor_list_choosel_2);
		// Likes are chosen first so that the search's switch back to follows can be seen.
		byLikes.performClick();
		idleUntil(() -> true);
		EditText name = (EditText) advisers.findViewById(R.id.et_doctor_list_name);
		name.setText("冯玉");
		advisers.findViewById(R.id.iv_doctor_list_search).performClick();
		assertTrue(idleUntil(() -> list.getCount() == 1));
		// the search sorts by follows: that option is marked, and likes can be chosen again
		assertTrue(byFollows.isSelected());
		assertFalse(byLikes.isSelected());
		assertTrue(byLikes.isClickable());

		name.setText("无此人");
		advisers.findViewById(R.id.iv_doctor_list_search).performClick();
		// A name with no match leaves zero rows instead of the previous result.
		assertTrue(idleUntil(() -> list.getCount() == 0));
	}
}
