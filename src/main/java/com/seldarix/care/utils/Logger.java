/*
 * Forwards messages to android.util.Log only when their level reaches SystemConstant.loggerLever.
 * The levels count as verbose 1, debug 2, info 3, warn 4 and error 5. The one-argument versions
 * use defaultTAG, and um does nothing.
 */
package com.seldarix.care.utils;

import android.content.Context;
import android.util.Log;

import com.seldarix.care.constant.SystemConstant;

public class Logger {

	private static String defaultTAG = "com.ruixuetek.air.applog";

	public static void v(String TAG, String message) {
		// Example: loggerLever 3 lets i, w and e through and drops v and d; a value above 5
		// silences all five.
		if (SystemConstant.loggerLever <= 1) {
			Log.v(TAG, message);
		}
	}

	public static void d(String TAG, String message) {
		if (SystemConstant.loggerLever <= 2) {
			Log.d(TAG, message);
		}
	}

	public static void i(String TAG, String message) {
		if (SystemConstant.loggerLever <= 3) {
			Log.i(TAG, message);
		}
	}

	public static void w(String TAG, String message) {
		if (SystemConstant.loggerLever <= 4) {
			Log.w(TAG, message);
		}
	}

	public static void e(String TAG, String message) {
		if (SystemConstant.loggerLever <= 5) {
			Log.e(TAG, message);
		}
	}

	public static void v(String message) {
		v(defaultTAG, message);
	}

	public static void d(String message) {
		d(defaultTAG, message);
	}

	public static void i(String message) {
		i(defaultTAG, message);
	}

	public static void w(String message) {
		w(defaultTAG, message);
	}

	public static void e(String message) {
		e(defaultTAG, message);
	}

	public static void um(Context context, String msg) {
	}

}
