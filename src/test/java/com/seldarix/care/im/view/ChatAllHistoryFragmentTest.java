/*
 * Checks the chat history list in two places. After one message is sent to doc0001 from
 * ChatActivity, the talk tab of MainActivity must list that single conversation with the contact's
 * nickname and the last message text. Tapping the row must reopen the chat with the same extras.
 * The same list is then shown from notice 3 of the daily to-do page, where its back icon removes
 * one back-stack entry.
 */
package com.seldarix.care.im.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.db.SeldarixDataHelper;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragmentTest {

	@Test
	public void talkTabListsConversationAndRowOpensChat() {
		// the database helper is a static singleton: drop the one an earlier test opened on its own files
		ReflectionHelpers.setStaticField(SeldarixDataHelper.class, "helper", null);
		EMChatManager.getInstance().login("mem42", "e10adc3949ba59abbe56e057f20f883e", null);
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		chat.putExtra("userId", "doc0001");
		chat.putExtra("nickName", "在线顾问");
		ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) chatActivity.findViewById(R.id.et_sendmessage)).setText("月经推迟了");
		chatActivity.findViewById(R.id.btn_send).performClick();
		// Idles so the sent message is stored before the main screen reads the conversations.
		shadowOf(Looper.getMainLooper()).idle();

		// MainActivity is built without a sign-in intent here. The list comes from the
		// conversations the chat SDK already holds.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_item_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("在线顾问", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("月经推迟了", ((TextView) row.findViewById(R.id.message)).getText().toString());

		// performItemClick goes through the list's item click listener, the same path a tap on the
		// row takes.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("doc0001", next.getStringExtra("userId"));
		assertEquals("在线顾问", next.getStringExtra("nickName"));

		// the daily to-do's notice 3 shows the same list over the home tab; its back icon pops it
		main.findViewById(R.id.btn_item_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_home_notice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.ll_today_notice_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
		// The overlay is whatever fragment now sits in main_root_container, found by container id
		// rather than by tag.
		android.view.View overlay = fm.findFragmentById(R.id.main_root_container).getView();
		assertEquals(1, ((ListView) overlay.findViewById(R.id.list)).getAdapter().getCount());
		// the row is on screen below the title bar
		assertEquals(1, ((ListView) overlay.findViewById(R.id.list)).getChildCount());
		// There are two back-stack entries: the to-do page opened from the home notice, and the
		// chat list over it. The back icon removes only the top one.
		assertEquals(2, fm.getBackStackEntryCount());
		overlay.findViewById(R.id.acitionbar_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fm.getBackStackEntryCount());
	}
}
