/*
 * Shows the knowledge list fragment inside the main screen's root container after a login, and
 * waits for the five items the stub returns. It then checks that tapping a row starts the web view
 * screen with that item's title and a page url built from the server address; the second row's url
 * ends in 2.html.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.activity.WebViewActivity;
import com.seldarix.care.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

/** The knowledge list (no screen hosts it: added to main_root_container as the My tab's pages are). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeInfoFragmentTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void listFilledBy1020AndRowOpensItsPage() {
		// Member fields are passed to the stub as name and value pairs after the password.
		member("know01", "123456", "isPregnency", "0", "memSex", "0", "memPhase", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("know01", "123456")).setup().get();
		main.getSupportFragmentManager().beginTransaction()
				.add(R.id.main_root_container, new KnowledgeInfoFragment()).addToBackStack(null).commit();
		// The list view exists only once the fragment's view is created, so null is checked before
		// its children are counted.
		assertTrue(idleUntil(() -> main.findViewById(R.id.lv_knowledge_info) != null
				&& ((ViewGroup) main.findViewById(R.id.lv_knowledge_info)).getChildCount() == 5));
		ViewGroup list = (ViewGroup) main.findViewById(R.id.lv_knowledge_info);
		assertEquals("孕前检查做什么", ((TextView) list.getChildAt(0).findViewById(R.id.knowledge_item_title)).getText().toString());
		assertEquals("基础体温、试纸与B超监测", ((TextView) list.getChildAt(1).findViewById(R.id.knowledge_item_desc)).getText().toString());

		list.getChildAt(1).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("如何测排卵", page.getStringExtra("title"));
		// The url is the server address plus a fixed path, so it follows URLConstant.SERVER_IP,
		// which points at the stub.
		assertEquals(URLConstant.SERVER_IP + "/seldarixServer/html/info/2.html", page.getStringExtra("url"));
	}
}
