/*
 * Tests the rating page opened when the member leaves a chat with a doctor. The page cannot be
 * left with Back until it is rated; a rating the SeldarixServer accepts closes it with a success
 * toast, while a refused one leaves it open once its loading dialog closes.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;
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
public class TalkMarkingActivityTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	/** Leaves a chat with the doctor, by the title bar's back or the Back key, and returns the rating it opens. */
	private static Activity leaveChat(String userId, boolean titleBack) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", userId);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// With titleBack, the first child of the view holding R.id.name is clicked as the title
		// bar's back; otherwise the Back key is used.
		if (titleBack) {
			((ViewGroup) chat.findViewById(R.id.name).getParent()).getChildAt(0).performClick();
		} else {
			chat.onBackPressed();
		}
		assertTrue(chat.isFinishing());
		// ChatActivity finishes and starts the rating page; that started intent is used to build
		// TalkMarkingActivity.
		return Robolectric.buildActivity(TalkMarkingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
	}

	@Test
	public void ratingClosesThePageWhichBackCannotLeave() {
		// The member is created with memPhase 1 in addition to the usual fields.
		member("ask27", "abc123", "isPregnency", "0", "memPhase", "1");
		loginThroughScreen("ask27", "abc123");
		Activity marking = leaveChat("doc9", true);

		// Back is refused with a toast and the page stays open.
		marking.onBackPressed();
		assertEquals("请评价后再退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(marking.isFinishing());

		// The blue rating is sent to the server, and the page finishes once the reply arrives.
		marking.findViewById(R.id.rl_talk_marking_blue).performClick();
		assertTrue(idleUntil(marking::isFinishing));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// a refused rating keeps the page open
		Activity unknown = leaveChat("doc99", false);
		// The rating for doc99, reached through the Back key, is one the server refuses.
		unknown.findViewById(R.id.rl_talk_marking_red).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closes when the reply is handled; only then is the page checked to be
		// still open.
		assertTrue(idleUntil(() -> !loading.isShowing()));
		assertFalse(unknown.isFinishing());
	}
}
