package com.seldarix.care.utils;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.constant.SystemConstant;

import framework.bean.HttpResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法：错误信息解析等
 */
public class FunUtil {

	private static final String TAG = "FunUtil";

	/**
	 * 从响应数据中取出错误提示文字。"" 表示不提示，从不返回 null
	 */
	public static String getErrorInfo(Object data) {
		if (data instanceof HttpResult) {
			HttpResult result = (HttpResult) data;
			// The server's own message comes first, then the text for a transport code.
			String info = getErrorKeyText(result.getResult());
			if (!CheckUtil.IsEmpty(info)) {
				return info;
			}
			String net = IntMapString.getStringById(result.getCode());
			if (!CheckUtil.IsEmpty(net)) {
				return net;
			}
			return App.getInstance().getString(R.string.netfail);
		}
		if (data instanceof Exception) {
			return App.getInstance().getString(R.string.netfail);
		}
		return "";
	}

	/**
	 * 从响应数据中取出错误码
	 */
	public static String getErrorCode(Object data) {
		if (data instanceof HttpResult) {
			return String.valueOf(((HttpResult) data).getCode());
		}
		return "";
	}

	/**
	 * 对象回收时的调试日志
	 */
	public static void finalize(Object obj, Class<?> base) {
		try {
			Logger.d(TAG, "finalize " + base.getSimpleName() + ": " + obj.getClass().getName());
		} catch (Throwable e) {
			// A log line must never disturb finalization.
		}
	}

	// Reads the text of the first <info> element (SystemConstant.ERROR_KEYS) in an XML reply.
	private static String getErrorKeyText(String xml) {
		if (CheckUtil.IsEmpty(xml)) {
			return null;
		}
		for (String key : SystemConstant.ERROR_KEYS) {
			Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(xml);
			if (m.find()) {
				return m.group(1).trim();
			}
		}
		return null;
	}
}
