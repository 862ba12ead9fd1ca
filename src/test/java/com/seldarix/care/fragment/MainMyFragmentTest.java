/*
 * Checks the My tab of MainActivity after a real sign-in. The header must show the stored
 * nickname, the phase text, the time since memPreDate and the head image for the stored sex. The
 * six-row list must then route each row to its screen. Rows 0, 1, 3 and 5 start activities,
 * checked through the shadow's queue of started intents. Row 4 instead adds the partner-binding
 * fragment inside the same activity. Row 2 is left to MyShareFragmentTest.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.activity.MyAccountActivity;
import com.seldarix.care.activity.MyEventBaseActivity;
import com.seldarix.care.activity.MyInviteFriendsActivity;
import com.seldarix.care.activity.MySettingActivity;
import com.seldarix.care.constant.URLConstant;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SeldarixServer;

@RunWith(RobolectricTestRunner.class)
public class MainMyFragmentTest {

	@Before
	public void setUp() {
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void showsStoredProfileAndListOpensScreens() {
		// memPreDate is set fourteen months before today, so the length label must read 1年2个月,
		// which is one year and two months (14 = 12 + 2). With memSex 1 and memPhase 2, this
		// profile is expected to show the boy head drawable and the 治疗 stage text.
		member("my01", "123456", "isPregnency", "0", "memNickName", "大壮", "memSex", "1", "memPhase", "2",
				"memPreDate", LocalDate.now().minusMonths(14).toString());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("my01", "123456")).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		// The condition is already true, so this call only lets the work queued by the tab click
		// settle before the header views are read.
		idleUntil(() -> true);
		assertEquals("大壮", ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals("治疗", ((TextView) main.findViewById(R.id.tv_my_stage)).getText().toString());
		assertEquals("1年2个月", ((TextView) main.findViewById(R.id.tv_my_length)).getText().toString());
		assertEquals(R.drawable.head_mem_boy,
				shadowOf(((ImageView) main.findViewById(R.id.iv_my_head_info)).getDrawable()).getCreatedFromResId());

		ViewGroup list = (ViewGroup) main.findViewById(R.id.lv_main_my);
		assertEquals(6, list.getChildCount());
		// A null entry marks a row that starts no activity here. Index 2 is the share page, and
		// index 4 is checked after the loop.
		Class<?>[] screens = { MyEventBaseActivity.class, MyAccountActivity.class, null,
				MyInviteFriendsActivity.class, null, MySettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				list.getChildAt(i).performClick();
				// getNextStartedActivity removes the intent it returns, so each click is compared
				// only with the intent that click started.
				assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
		list.getChildAt(4).performClick();
		idleUntil(() -> true);
		// The partner page is found by a tag equal to its class name, which shows that row 4 adds
		// it as a fragment rather than starting an activity.
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MyBindOtherHalFragment.class.getName()));
	}
}
