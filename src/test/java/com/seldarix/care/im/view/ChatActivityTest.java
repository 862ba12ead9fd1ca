/*
 * Tests ChatActivity with the chat SDK signed in before each test and a conversation opened from
 * the userId and nickName extras. Two tests cover sending: typed text must appear as one finished
 * row, clear the input and count once in the conversation, while empty or blank text adds nothing.
 * A third test starts the local server and follows each entry point to the chat screen, checking
 * the userId and nickName it passes. The same test then goes from the chat title to the doctor
 * page, and from leaving the chat to the rating screen.
 */
package com.seldarix.care.im.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.DoctorDetailsByIdActivity;
import com.seldarix.care.activity.DoctorListBaseExpertActivity;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.activity.TalkMarkingActivity;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.constant.URLConstant;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * Built fresh by open before each test.
	 */
	private ChatActivity activity;

	@Before
	public void open() {
		// The chat SDK is signed in before the activity is built. No callback is passed, so
		// nothing waits on the login result.
		EMChatManager.getInstance().login("mem42", "e10adc3949ba59abbe56e057f20f883e", null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", "doc5615");
		intent.putExtra("nickName", "在线顾问");
		activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText(text);
		activity.findViewById(R.id.btn_send).performClick();
		// Idling the main looper lets the send's posted work update the message list before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sendsTypedMessageAndShowsIt() {
		assertEquals("在线顾问", ((TextView) activity.findViewById(R.id.name)).getText().toString());

		send("你好，想咨询一下");

		ListView list = (ListView) activity.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		// One send must add exactly one row.
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("你好，想咨询一下", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		// sent: neither in progress nor failed
		assertEquals(View.GONE, row.findViewById(R.id.pb_sending).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.msg_status).getVisibility());
		// The input box is emptied once the message has gone out.
		assertEquals("", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());
		assertEquals(1, EMChatManager.getInstance().getConversation("doc5615").getMsgCount());
	}

	@Test
	public void emptyMessageIsNotSent() {
		send("");
		// Text made only of spaces is treated like empty text, so neither call adds a row or a
		// message.
		send("   ");

		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(0, EMChatManager.getInstance().getConversation("doc5615").getMsgCount());
	}

	/**
	 * Checks that an intent targets ChatActivity and carries the userId and nickName extras the
	 * chat screen reads.
	 */
	private static void assertChat(Intent next, String userId, String nickName) {
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userId, next.getStringExtra("userId"));
		assertEquals(nickName, next.getStringExtra("nickName"));
	}

	/** J23 from where a person starts it: home rl_home_doctor, ask rl_ask_doctor, a doctor row's "提问". */
	@Test
	public void entryPointsOpenChatWithTheirUser() {
		// The server is started only inside this test. The finally block stops it even when an
		// assertion fails.
		URLConstant.SERVER_IP = SeldarixServer.start();
		try {
			member("chat01", "123456", "isPregnency", "0");
			MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("chat01", "123456")).setup().get();
			main.findViewById(R.id.rl_home_doctor).performClick();
			// The home doctor entry opens the chat with doc0001. The ask tab's entry below opens
			// doc5615, both under the same nickname.
			assertChat(shadowOf(main).getNextStartedActivity(), "doc0001", "在线顾问");
			main.findViewById(R.id.btn_item_two).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.rl_ask_doctor).performClick();
			Intent online = shadowOf(main).getNextStartedActivity();
			assertChat(online, "doc5615", "在线顾问");

			// the online adviser is a doctor: the title opens its page, leaving rates it
			ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, online).setup().get();
			chat.findViewById(R.id.name).performClick();
			// The page is built from the intent the title click started. Its name loads
			// asynchronously, which is why the assertion waits for it.
			DoctorDetailsByIdActivity page = Robolectric.buildActivity(DoctorDetailsByIdActivity.class,
					shadowOf(chat).getNextStartedActivity()).setup().get();
			TextView name = (TextView) page.findViewById(R.id.tv_doctor_details_name);
			assertTrue(idleUntil(() -> "在线顾问".equals(name.getText().toString())));
			// Back press here starts TalkMarkingActivity, and the rating screen is built from that
			// intent.
			chat.onBackPressed();
			TalkMarkingActivity marking = Robolectric.buildActivity(TalkMarkingActivity.class,
					shadowOf(chat).getNextStartedActivity()).setup().get();
			marking.findViewById(R.id.rl_talk_marking_blue).performClick();
			// Picking the blue option must finish the rating screen and toast 评价成功 (rating
			// succeeded).
			assertTrue(idleUntil(marking::isFinishing));
			assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

			main.findViewById(R.id.rl_ask_online).performClick();
			DoctorListBaseExpertActivity experts = Robolectric.buildActivity(DoctorListBaseExpertActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			final ListView list = (ListView) experts.findViewById(R.id.lv_doctor_list);
			// Waits until the expert list has loaded at least one doctor before the first row is
			// read.
			idleUntil(() -> list.getAdapter().getCount() > 0);
			DoctorEntity doctor = (DoctorEntity) list.getAdapter().getItem(0);
			list.getAdapter().getView(0, null, list).findViewById(R.id.ll_doctorlist_item_button).performClick();
			// The chat userId is "doc" followed by the doctor's id, so an id of 42 gives doc42.
			// The nickname is the doctor's name.
			assertChat(shadowOf(experts).getNextStartedActivity(), "doc" + doctor.getId(), doctor.getDocName());
		} finally {
			SeldarixServer.stop();
		}
	}
}
