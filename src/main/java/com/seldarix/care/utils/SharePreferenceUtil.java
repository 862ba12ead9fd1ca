package com.seldarix.care.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldarix.care.App;

/**
 * SharedPreferences 存取工具类
 */
public class SharePreferenceUtil {

	// Until "cycleTime" is stored (after login or a profile save), this default is the cycle
	// length the home and plan screens use. It must stay at least 1 because they take a remainder by it.
	private static final int DEFAULT_INT = 28;

	private static SharedPreferences getPreferences(Context context, String fileName) {
		// Some callers pass a context that is not set yet, so the App stands in for it.
		if (context == null) {
			context = App.getInstance();
		}
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 读取：type 0 为 String，1 为 Boolean，2 为 Integer。从不返回 null
	 */
	public static Object getAttributeByKey(Context context, String fileName, String key, int type) {
		SharedPreferences sp = getPreferences(context, fileName);
		switch (type) {
		case 1:
			return sp.getBoolean(key, false);
		case 2:
			return sp.getInt(key, DEFAULT_INT);
		default:
			return sp.getString(key, "");
		}
	}

	/**
	 * 保存或更新：按值的实际类型保存，null 则删除该键
	 */
	public static void saveOrUpdateAttribute(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/**
	 * 周期时长：周期的第一个数（不规律的"26-30"取26）
	 */
	public static void saveCycleTime(Context context, String menstCycle) {
		saveOrUpdateAttribute(context, "sp_user", "cycleTime", Integer.valueOf(menstCycle.split("-")[0]));
	}
}
