/*
 * Maps the codes 200 to 204 to localized strings from the app's resources.
 */
package com.seldarix.care.utils;

import com.seldarix.care.App;
import com.seldarix.care.R;

/**
 * 根据网络连接错误返回值获取该值对应的汉字
 * 
 */
public class IntMapString {

	public static String getStringById(int id) {
		String str = null;
		// Any other code leaves str null, so callers get null rather than a fallback text.
		switch (id) {
		case 200:
			str = App.getInstance().getString(R.string.netok);
			break;
		case 201:
			str = App.getInstance().getString(R.string.netabort);
			break;
		case 202:
			str = App.getInstance().getString(R.string.netfail);
			break;
		case 203:
			str = App.getInstance().getString(R.string.nettimeout);
			break;
		case 204:
			str = App.getInstance().getString(R.string.netiofail);
			break;
		default:
			break;
		}
		return str;
	}
}
