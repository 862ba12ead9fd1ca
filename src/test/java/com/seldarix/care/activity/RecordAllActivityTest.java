/*
 * Drives the all-records screen: day and treatment records are posted to the SeldarixServer
 * started before each test, and RecordAllActivity is then checked as a year, month and day tree
 * that opens and closes on taps. Rows are read by rebuilding each adapter view, so every check
 * sees the adapter's current expansion state. Day details come from the local tables, which the
 * test edits directly to check a day with no stored record.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static com.seldarix.care.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.RecordDayDao;
import com.seldarix.care.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class RecordAllActivityTest {

	@Before
	public void startServer() {
		// Each test points the app at a freshly started SeldarixServer; the address is a static
		// field, so it is set before any screen sends a request.
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	private static List<String> rows(ListView tree) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			// Builds a fresh row view for each position, with no recycled view, and reads its
			// title, so the list follows the current expanded rows, e.g. [2024, 2023] before any
			// tap.
			rows.add(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.tv_item_tree_text)).getText().toString());
		}
		return rows;
	}

	private static void tap(ListView tree, int row) {
		// Clicks with no view and the row index as both position and id; the test relies on this
		// toggling that node open or closed.
		tree.performItemClick(null, row, row);
	}

	@Test
	public void serverRecordsFillTheYearMonthDayTree() {
		member("all1", "123456", "isPregnency", "0");
		loginThroughScreen("all1", "123456");
		// Token and member id are read back from the sp_user preferences written at login and sent
		// with each direct server request.
		String token = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", "token", 0);
		String id = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "sp_user", "id", 0);
		// Two day records and one treatment record give the server data for 2024 (two days in May)
		// and 2023 (one day in December).
		send(1006, "token", token, "memId", id, "today", "2024-05-01", "bodyTemp", "36.8", "supplement", "早睡");
		send(1006, "token", token, "memId", id, "today", "2023-12-20", "bodyTemp", "36.5");
		send(1011, "token", token, "memId", id, "recordDate", "2024-05-03", "treType", "1", "treDate", "2024-05-03 08:00:00",
				"trePlan", "2", "treResult", "4", "planDesc", "每日一片");

		RecordAllActivity all = Robolectric.buildActivity(RecordAllActivity.class).setup().get();
		ListView tree = (ListView) all.findViewById(R.id.lv_record_treat);
		// The adapter is set only after the server's reply is handled, so the looper runs until it
		// exists.
		assertTrue(idleUntil(() -> tree.getAdapter() != null));
		assertEquals(Arrays.asList("2024", "2023"), rows(tree));
		tap(tree, 0);
		assertEquals(Arrays.asList("2024", "05月", "2023"), rows(tree));
		tap(tree, 1);
		// Days are listed newest first under their month: 05.03 (treatment) above 05.01 (day
		// record), with 2023 still closed at row 4.
		assertEquals(Arrays.asList("2024", "05月", "05.03", "05.01", "2023"), rows(tree));

		// a day's title opens its details from the local tables
		ListAdapter adapter = tree.getAdapter();
		// Row 3 is 05.01; opening its right-hand title fills v_item_tree_right_other from the
		// stored day record, including temperature and supplement text.
		View day = adapter.getView(3, null, tree);
		assertEquals("当日记录", ((TextView) day.findViewById(R.id.tv_item_tree_right_text)).getText().toString());
		day.findViewById(R.id.ll_item_tree_right_title).performClick();
		ViewGroup details = (ViewGroup) adapter.getView(3, null, tree).findViewById(R.id.v_item_tree_right_other);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertTrue(text(details).contains("36.8℃"));
		assertTrue(text(details).contains("早睡"));
		// Row 2 is 05.03, whose details come from the treatment record sent above.
		adapter.getView(2, null, tree).findViewById(R.id.ll_item_tree_right_title).performClick();
		ViewGroup treat = (ViewGroup) adapter.getView(2, null, tree).findViewById(R.id.v_item_tree_right_other);
		assertTrue(text(treat).contains("来曲唑  每日一片"));
		assertTrue(text(treat).contains("怀孕"));

		// a day whose local record is gone opens empty in a row that showed another day's details
		tap(tree, 4);
		// Row 4 (2023) was opened, so row 5 is its 12月 and opening it adds 12.20 as row 6.
		tap(tree, 5);
		// The local day record for 12.20 is removed after the tree is built, so opening that day
		// finds nothing to show.
		new RecordDayDao().deleteOne(new RecordDayDao().queryEntityByTime("2023-12-20").get_id());
		adapter.getView(6, null, tree).findViewById(R.id.ll_item_tree_right_title).performClick();
		// Row 3's view, which last showed 05.01's details, is passed as the recycled view; the
		// details must come back visible with no children, since text() returns an empty string
		// only for a group with no children.
		ViewGroup gone = (ViewGroup) adapter.getView(6, adapter.getView(3, null, tree), tree).findViewById(R.id.v_item_tree_right_other);
		assertEquals(View.VISIBLE, gone.getVisibility());
		assertEquals("", text(gone));
		// Closes 2023 before collapsing 2024, which also hides its month and days, leaving the two
		// year rows.
		tap(tree, 4);

		tap(tree, 0);
		assertEquals(Arrays.asList("2024", "2023"), rows(tree));
	}

	/**
	 * Joins the text of every TextView under a view depth first, adding '|' after each child of a
	 * group; a group holding labels A and B gives A|B|.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i))).append('|');
			}
		}
		return all.toString();
	}
}
