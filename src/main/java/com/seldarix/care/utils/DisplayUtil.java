/*
 * Converts between dp, px and sp using the current display's density factors.
 */
package com.seldarix.care.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算工具类
 */
public class DisplayUtil {

	/**
	 * dip 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5, so 5px.
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * px 转 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scaledDensity + 0.5f);
	}
}
