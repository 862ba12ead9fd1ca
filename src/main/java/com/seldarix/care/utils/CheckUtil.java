/*
 * Static checks on user input plus one percent formatter. Every method accepts null: IsEmpty
 * returns true, formatPercent returns "0%", and the others return false.
 */
package com.seldarix.care.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class CheckUtil {

	/**
	 * A 1 followed by ten more digits, 11 in all; spaces, a + or a country code make the match
	 * fail.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private static final Pattern PSW = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]+$");

	// Letters, digits, CJK text, white space and common punctuation are allowed; anything else
	// counts as a special character.
	private static final Pattern SPECIAL = Pattern
			.compile("[^A-Za-z0-9\\u4e00-\\u9fa5\\s,.!?;:，。！？；：、（）()\"“”'‘’\\-]");

	/**
	 * 判断是否为空：null、空白字符串、空集合、空Map、空数组
	 */
	public static boolean IsEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// A string made only of white space counts as empty.
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Arrays of any element type, primitive ones included, are measured through reflection;
		// any other object is never empty.
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/**
	 * 好评度：satisf / satisfTotal 的百分比，如 "98%"。无法计算时为 "0%"
	 */
	public static String formatPercent(String satisf, String satisfTotal) {
		try {
			double part = Double.parseDouble(satisf.trim());
			double total = Double.parseDouble(satisfTotal.trim());
			// For example, "49" of "50" gives "98%". A zero or negative total, a null input or a
			// non-numeric input all give "0%".
			if (total <= 0) {
				return "0%";
			}
			return Math.round(part * 100 / total) + "%";
		} catch (RuntimeException e) {
			return "0%";
		}
	}

	/**
	 * 11位手机号
	 */
	public static boolean isPhoneNum(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	/**
	 * 密码：6-16位字母或数字
	 */
	public static boolean isPsw(String str) {
		return str != null && PSW.matcher(str).matches();
	}

	/**
	 * 用户名：字母、数字、下划线
	 */
	public static boolean isUserName(String str) {
		return str != null && USER_NAME.matcher(str).matches();
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean isHaveSpecicalChar(String str) {
		// Uses find, not matches, so a single disallowed character anywhere is enough, such as "@"
		// or an emoji.
		return str != null && SPECIAL.matcher(str).find();
	}
}
