package com.seldarix.care.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * 当前日期按 pattern 格式化
	 */
	public static String getCurrentDate(String pattern) {
		return formatDate(new Date(), pattern);
	}

	/**
	 * 日期按 pattern 格式化
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 相差天数 a - b（按日历日计算，b 早于 a 时为正）
	 */
	public static int diffDays(Date a, Date b) {
		// Both days are taken at local midnight, so the time of day does not matter and a
		// daylight-saving hour is absorbed by the rounding.
		return (int) Math.round((startOfDay(a) - startOfDay(b)) / (double) DAY_MILLIS);
	}

	/**
	 * date 是否在 [start, end] 之内（yyyy-MM-dd，含首尾）。日期不合法时为 false
	 */
	public static boolean isValidDate(String date, String start, String end) {
		if (date == null || start == null || end == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			Date d = format.parse(date);
			return !d.before(format.parse(start)) && !d.after(format.parse(end));
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 从 date（yyyy-MM-dd...）到今天的时长，如 "1年2个月"、"3个月"
	 */
	public static String diffYearMonths(String date) {
		if (date == null) {
			return "";
		}
		Calendar from = Calendar.getInstance();
		try {
			from.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		// The dates may lie either way round (a due date is usually ahead), so the span is taken
		// from the earlier one.
		if (from.after(now)) {
			Calendar t = from;
			from = now;
			now = t;
		}
		int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		int years = months / 12;
		months = months % 12;
		if (years > 0) {
			return years + "年" + months + "个月";
		}
		return months + "个月";
	}

	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
