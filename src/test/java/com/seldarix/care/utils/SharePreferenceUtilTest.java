package com.seldarix.care.utils;

import static org.junit.Assert.assertEquals;

import com.seldarix.care.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

	@Test
	public void typeCodesReadBackWhatWasSaved() {
		App app = App.getInstance();
		// 0: String, as the login stores the token.
		SharePreferenceUtil.saveOrUpdateAttribute(app, "sp_user", "token", "abc123");
		assertEquals("abc123", SharePreferenceUtil.getAttributeByKey(app, "sp_user", "token", 0));
		// 1: Boolean, as the settings screen stores isPush.
		SharePreferenceUtil.saveOrUpdateAttribute(app, "sp_flag", "isPush", true);
		assertEquals(true, (boolean) (Boolean) SharePreferenceUtil.getAttributeByKey(app, "sp_flag", "isPush", 1));
		// 2: Integer.
		SharePreferenceUtil.saveOrUpdateAttribute(app, "sp_user", "cycleTime", 30);
		assertEquals(30, (int) (Integer) SharePreferenceUtil.getAttributeByKey(app, "sp_user", "cycleTime", 2));
		// A null context (LoginActivity before mContext is set) reads through the App.
		assertEquals("abc123", SharePreferenceUtil.getAttributeByKey(null, "sp_user", "token", 0));
	}

	@Test
	public void nullRemovesAndMissingKeysGiveDefaults() {
		App app = App.getInstance();
		SharePreferenceUtil.saveOrUpdateAttribute(app, "sp_user", "token", "abc123");
		// Logout saves null: the token is gone and reads as "".
		SharePreferenceUtil.saveOrUpdateAttribute(app, "sp_user", "token", null);
		assertEquals("", SharePreferenceUtil.getAttributeByKey(app, "sp_user", "token", 0));
		assertEquals(false, SharePreferenceUtil.getAttributeByKey(app, "sp_flag", "isPush", 1));
		// "cycleTime" is unset until a login or profile save; the home screen divides by it.
		assertEquals(28, SharePreferenceUtil.getAttributeByKey(app, "sp_user", "cycleTime", 2));
	}
}
