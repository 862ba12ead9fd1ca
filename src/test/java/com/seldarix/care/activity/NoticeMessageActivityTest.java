/*
 * Tests the notice list. It seeds notices straight through NoticeMessageDao, two for the member id
 * stored in sp_user and one for another id, then opens NoticeMessageActivity and checks that only
 * the member's two appear. Tapping a row removes it, and reopening the screen still shows one row,
 * so the read state is stored. The message-settings row opens MySettingActivity, and the
 * action-bar left button finishes the screen.
 */
package com.seldarix.care.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.NoticeMessageBean;
import com.seldarix.care.dao.NoticeMessageDao;
import com.seldarix.care.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeMessageActivityTest {

	private static void notice(String memId, String title) {
		// Writes a notice straight into the local database with a fixed type and day. The
		// description is the title plus a suffix, so rows can be told apart.
		NoticeMessageBean bean = new NoticeMessageBean();
		bean.setMemId(memId);
		bean.setType("104");
		bean.setTitle(title);
		bean.setDesc(title + "内容");
		bean.setRecordDay("2015-06-25");
		new NoticeMessageDao().insert(bean);
	}

	private static ListView open() {
		NoticeMessageActivity a = Robolectric.buildActivity(NoticeMessageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_notice_message);
		// populateItems lays out the rows, so getChildAt returns views to read.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void listsOwnUnreadNoticesTapMarksReadAndSettingsOpens() {
		// Storing "7" as the current id makes the list show only notices whose memId is 7, so the
		// notice for "8" is left out.
		SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "sp_user", "id", "7");
		notice("7", "提醒一");
		notice("7", "提醒二");
		notice("8", "别人的");

		ListView list = open();
		assertEquals(2, list.getCount());
		assertEquals("提醒一", ((TextView) list.getChildAt(0).findViewById(R.id.tv_notice_list_item_title)).getText().toString());
		assertEquals("提醒二内容", ((TextView) list.getChildAt(1).findViewById(R.id.tv_notice_list_item_desc)).getText().toString());

		// Tapping the first row marks it read and drops it from the adapter, which leaves only the
		// second notice.
		shadowOf(list).performItemClick(0);
		assertEquals(1, list.getCount());
		assertEquals("提醒二", ((NoticeMessageBean) list.getAdapter().getItem(0)).getTitle());

		list = open();
		assertEquals(1, list.getCount());
		// The list's context is the activity that inflated it, so the screen can be reached from
		// the returned list.
		NoticeMessageActivity a = (NoticeMessageActivity) list.getContext();
		assertEquals("消息设置", ((TextView) a.findViewById(R.id.tv_ask_message_set)).getText().toString());
		a.findViewById(R.id.linearLayout_ask_message_set).performClick();
		assertEquals(MySettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.acitionbar_left).performClick();
		assertTrue(a.isFinishing());
	}
}
