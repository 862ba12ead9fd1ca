/*
 * Checks MainActivity's bottom bar and page stack without a server. Switching tabs shows one tab
 * fragment and only hides the other. A page opened from the My tab goes onto the back stack on
 * main_root_container, so back pops it instead of closing the activity. Fragments are looked up
 * with their class name as tag, and the main looper is idled after each tap because transactions
 * run there.
 */
package com.seldarix.care.activity;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.seldarix.care.R;
import com.seldarix.care.fragment.MainHomeFragment;
import com.seldarix.care.fragment.MainMyFragment;
import com.seldarix.care.fragment.MyShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void bottomBarSwitchesTabsAndBackPopsPageOnRootContainer() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = activity.getSupportFragmentManager();
		// Right after setup the home tab is shown and its button selected.
		assertTrue(fm.findFragmentByTag(MainHomeFragment.class.getName()).isVisible());
		assertTrue(activity.findViewById(R.id.btn_item_one).isSelected());

		// tab "我"
		activity.findViewById(R.id.btn_item_four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentByTag(MainMyFragment.class.getName()).isVisible());
		// The home fragment is still in the manager, only hidden, not removed.
		assertTrue(fm.findFragmentByTag(MainHomeFragment.class.getName()).isHidden());
		assertTrue(activity.findViewById(R.id.btn_item_four).isSelected());
		assertFalse(activity.findViewById(R.id.btn_item_one).isSelected());

		// "分享应用" opens a page on main_root_container
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.lv_main_my);
		// The row at index 2 adds MyShareFragment with one back stack entry.
		list.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(fm.findFragmentByTag(MyShareFragment.class.getName()));
		assertEquals(1, fm.getBackStackEntryCount());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fm.findFragmentByTag(MyShareFragment.class.getName()));
		// Back pops that one entry, removing the page; the activity stays open with the My tab
		// visible again.
		assertFalse(activity.isFinishing());
		assertTrue(fm.findFragmentByTag(MainMyFragment.class.getName()).isVisible());
	}
}
