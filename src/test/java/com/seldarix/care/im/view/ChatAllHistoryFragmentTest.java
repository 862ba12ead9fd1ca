package com.seldarix.care.im.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragmentTest {

	@Test
	public void talkTabListsConversationAndRowOpensChat() {
		EMChatManager.getInstance().login("mem42", "e10adc3949ba59abbe56e057f20f883e", null);
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		chat.putExtra("userId", "doc0001");
		chat.putExtra("nickName", "在线顾问");
		ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) chatActivity.findViewById(R.id.et_sendmessage)).setText("月经推迟了");
		chatActivity.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_item_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("在线顾问", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("月经推迟了", ((TextView) row.findViewById(R.id.message)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("doc0001", next.getStringExtra("userId"));
		assertEquals("在线顾问", next.getStringExtra("nickName"));
	}
}
