/*
 * Checks MyEventBaseActivity's event tabs against the local server. A member takes event 1 through
 * its web URL; the first tab then lists it and the tab tagged 2 lists three others. Rows are
 * checked for their button, for a tap that opens the event's web page, and for reuse with an event
 * that has no picture. The activity's fragments list is read directly, indexed by tab. Each tab's
 * rows arrive after the server answers, so list() waits for them.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.idleUntil;
import static com.seldarix.care.AppTestSupport.loginThroughScreen;
import static com.seldarix.care.AppTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.EventEntity;
import com.seldarix.care.constant.URLConstant;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class MyEventBaseActivityTest {

	@Before
	public void startServer() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void stopServer() {
		SeldarixServer.stop();
	}

	private static ListView list(MyEventBaseActivity a, int tab) {
		Fragment f = a.fragments.get(tab);
		// Waits until the fragment has a view and its list is non-empty; the root view is treated
		// as the list itself.
		idleUntil(() -> f.getView() != null && ((ListView) f.getView()).getCount() > 0);
		return (ListView) f.getView().findViewById(R.id.lv_doctor_mine);
	}

	@Test
	public void tabsListEventsByStateAndRowOpensItsPage() throws Exception {
		member("event01", "123456", "isPregnency", "0");
		loginThroughScreen("event01", "123456");
		// the member takes the free event 1 on its web page
		try (InputStream in = new URL(URLConstant.SERVER_IP + "/seldarixServer/member/orderEvent.do?memId="
				+ App.userId + "&eveId=1").openStream()) {
			// Reading the whole response makes sure the request has finished on the server before
			// the activity loads its lists.
			in.readAllBytes();
		}
		MyEventBaseActivity a = Robolectric.buildActivity(MyEventBaseActivity.class).setup().get();
		ListView ongoing = list(a, 0);
		assertEquals(1, ongoing.getCount());
		assertEquals("百孕计划", ((EventEntity) ongoing.getAdapter().getItem(0)).getEveName());

		a.findViewById(R.id.segmentbar_my_event).findViewWithTag(2).performClick();
		ListView other = list(a, 2);
		assertEquals(3, other.getCount());
		// Switching tabs hides the first fragment instead of removing it.
		assertTrue(a.fragments.get(0).isHidden());

		// populateItems lays out the rows so getChildAt returns views that can be clicked.
		shadowOf(other).populateItems();
		other.getChildAt(2).findViewById(R.id.tv_eventlist_item_btn).performClick();
		assertEquals("去完成2", ShadowToast.getTextOfLatestToast());
		// Tapping row 0 opens WebViewActivity with the event's title and a URL built from the
		// event id and the member id.
		shadowOf(other).performItemClick(0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("旅游会诊", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("html/event/2.html?memId=" + App.userId));

		// a row reused for an event without a picture drops the picture it showed
		ImageView icon = (ImageView) other.getChildAt(0).findViewById(R.id.iv_eventlist_item_icon);
		// Waits until the row's icon has loaded a picture other than the default logo, so that the
		// reset checked below can be seen.
		assertTrue(idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.bg_icon_logo));
		((EventEntity) other.getAdapter().getItem(1)).setEvePic(null);
		// Passing the existing row as convertView makes the adapter rebind a reused view; with no
		// picture, the test expects the default logo back.
		other.getAdapter().getView(1, other.getChildAt(0), other);
		assertEquals(R.drawable.bg_icon_logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
