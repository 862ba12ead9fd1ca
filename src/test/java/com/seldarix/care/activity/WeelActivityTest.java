/*
 * Checks that the province, city and district wheels are filled from the region data and cascade
 * into each other. The confirm button toasts the three selected codes, joined by dashes.
 */
package com.seldarix.care.activity;

import static org.junit.Assert.*;

import com.seldarix.care.R;
import com.seldarix.care.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeelActivityTest {

	@Test
	public void wheelsCascadeOverTheRegionAssets() {
		WeelActivity a = Robolectric.buildActivity(WeelActivity.class).setup().get();
		a.findViewById(R.id.btn_confirm).performClick();
		// Before any wheel is moved, each one sits on its first item.
		assertEquals("110000-110100-110101", ShadowToast.getTextOfLatestToast());

		((WheelView) a.findViewById(R.id.id_province)).setCurrentItem(2); // 广东省, 广州市, 越秀区
		// Moving only the province also moves city and district to entries of the new province, so
		// all three codes change.
		a.findViewById(R.id.btn_confirm).performClick();
		assertEquals("440000-440100-440104", ShadowToast.getTextOfLatestToast());
		((WheelView) a.findViewById(R.id.id_city)).setCurrentItem(1); // 深圳市
		((WheelView) a.findViewById(R.id.id_country)).setCurrentItem(1); // 南山区
		a.findViewById(R.id.btn_confirm).performClick();
		// Moving the city and then the district changes only the last two codes.
		assertEquals("440000-440300-440305", ShadowToast.getTextOfLatestToast());
	}
}
