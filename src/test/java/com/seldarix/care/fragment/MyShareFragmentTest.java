/*
 * Opens the share page from row 2 of the My tab without any sign-in or server. It taps each of the
 * page's five platform rows and expects 分享成功 (share succeeded) every time. The share page's own
 * back button must then remove the fragment, so that it can no longer be found by its class-name
 * tag.
 */
package com.seldarix.care.fragment;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J33: each platform of the share page (My tab, item 2) shares through ShareSDK and toasts the result. */
@RunWith(RobolectricTestRunner.class)
public class MyShareFragmentTest {

	@Test
	public void eachPlatformSharesAndToastsResult() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		((ViewGroup) main.findViewById(R.id.lv_main_my)).getChildAt(2).performClick();
		idleUntil(() -> true);
		ViewGroup platforms = (ViewGroup) main.findViewById(R.id.lv_my_share);
		assertEquals(5, platforms.getChildCount());
		for (int i = 0; i < 5; i++) {
			// The toast record is reset before each tap, so each assertion sees only the toast
			// raised for that platform.
			ShadowToast.reset();
			platforms.getChildAt(i).performClick();
			idleUntil(() -> true);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		// The left button is looked up inside the share page's own action bar, because other pages
		// shown in this activity carry the same id.
		main.findViewById(R.id.actionbar_my_share).findViewById(R.id.acitionbar_left).performClick();
		idleUntil(() -> true);
		assertNull(main.getSupportFragmentManager().findFragmentByTag(MyShareFragment.class.getName()));
	}
}
