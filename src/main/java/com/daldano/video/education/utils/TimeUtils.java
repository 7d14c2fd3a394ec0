/*
 * Static helpers that turn millisecond and second counts into clock strings, move date strings
 * between text layouts, and label times as today, yesterday, or "time ago" text. Most methods
 * build a fresh SimpleDateFormat for each call. IsToday, IsYesterday and getFocusTime instead
 * share one per-thread "yyyy-MM-dd" formatter from getDateFormat. Several parse helpers print the
 * ParseException and fall back to the current time, so bad input yields "now" rather than an
 * error. getFocusTime uses getDateByString and IsToday, and getArticleTime chains getStringToDate
 * into getDateToString.
 */
package com.daldano.video.education.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
	
	/**
	 * Thirty days in milliseconds, 2,592,000,000, which is larger than Integer.MAX_VALUE, so the
	 * long literals are needed to avoid int overflow.
	 */
	private static long TIME_MONTH = 1000l * 60l * 60l * 24l * 30l;
	/**
	 * Seven days, 604,800,000 ms; the leading 1000l makes the whole product long even though one
	 * factor is an int.
	 */
	private static long TIME_WEEK = 1000l * 60l * 60 * 24l * 7l;

	/**
	 * Holds one formatter per thread, because SimpleDateFormat keeps mutable parse state;
	 * getDateFormat fills it on first use in each thread.
	 */
	private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

	/**
	 * Input is milliseconds, truncated to whole seconds first; e.g. 3,725,000 ms gives 3725 s, 62
	 * min, hour 1, minute 2, second 5, so the result is " 1:02:05" (%2d pads the hour with a
	 * space); under an hour it is "MM:SS".
	 */
	public static String formatDuration(int durationTime) {
		durationTime = durationTime / 1000;
		int minute = durationTime / 60;
		int hour = minute / 60;
		minute = minute % 60;
		int second = durationTime % 60;

		if (hour != 0) {
			return String.format("%2d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}

	/**
	 * Same layout as formatDuration, but the input is already in seconds, so 3725 gives "
	 * 1:02:05".
	 */
	public static String formatDurations(int durationTime) {
		int minute = durationTime / 60;
		int hour = minute / 60;
		minute = minute % 60;
		int second = durationTime % 60;

		if (hour != 0) {
			return String.format("%2d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}

	/**
	 * Expects compact digits: year in characters 0-3, then month, day, hour and minute two digits
	 * each; everything from index 12 on is kept as the seconds part. Shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String parseDate(String createTime) {
		StringBuilder sb = new StringBuilder();
		sb.append(createTime.substring(0, 4));
		sb.append("-");
		sb.append(createTime.substring(4, 6));
		sb.append("-");
		sb.append(createTime.substring(6, 8));
		sb.append(" ");
		sb.append(createTime.substring(8, 10));
		sb.append(":");
		sb.append(createTime.substring(10, 12));
		sb.append(":");
		sb.append(createTime.substring(12));

		return sb.toString();
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds by subtracting each unit in turn, but
	 * returns only "mm:ss", so 3,725,000 ms gives "02:05" and the hour is dropped.
	 */
	public static String parseMMSS(int time) {
		long ms = time;

		long hour = ms / (1000 * 60 * 60);
		long minute;
		long second;
		String strHour;
		String strMinute;
		String strSecond;

		ms = ms - (hour * 60 * 60 * 1000);
		minute = ms / (1000 * 60);

		ms = ms - (minute * 60 * 1000);
		second = ms / (1000);

		if (second >= 60) {
			second = second % 60;
			minute = minute + (second / 60);
		}
		if (minute >= 60) {
			minute = minute % 60;
			hour = hour + (minute / 60);
		}

		strHour = hour < 10 ? "" + String.valueOf(hour) : String.valueOf(hour);
		strMinute = minute < 10 ? "0" + String.valueOf(minute) : String
				.valueOf(minute);
		strSecond = second < 10 ? "0" + String.valueOf(second) : String
				.valueOf(second);
		return strMinute + ":" + strSecond;
	}

	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	public static String getTime() {
		// Current time as "yyyy-MM-dd HH:mm:ss" in the default time zone.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(date);
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDates() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(date);
	}

	/**
	 * 毫秒数转日期
	 * 
	 * @return
	 */
	public static String getDateToString(long milSecond, int pattern) {

		// pattern must be 1, 2 or 3; any other value leaves format null and the final call throws
		// NullPointerException.
		Date date = new Date(milSecond);

		SimpleDateFormat format = null;
		switch (pattern) {
		case 1:
			format = new SimpleDateFormat("yyyy年MM月dd日");
			break;
		case 2:
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 3:
			format = new SimpleDateFormat("MM-dd HH:mm");
			break;

		default:
			break;
		}
		return format.format(date);

	}

	public static String getArticleTime(String timeStr) {
		// A "yyyy-MM-dd" string becomes local midnight and is printed as yyyy年MM月dd日; if parsing
		// fails, getStringToDate returns now, so today's date is shown.
		long time = getStringToDate(timeStr);
		return getDateToString(time, 1);
	}

	public static String getNotifyTime(String timeStr) {
		SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		try {
			// Reformats "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm"; on a parse error d keeps its
			// initial value, the current time.
			d = format.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format2.format(d);
	}

	/**
	 * 字符串转时间
	 * 
	 * @return
	 */
	public static long getStringToDates(String time) {
		// On a parse error, date keeps its initial value, so the current time in milliseconds is
		// returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 判断是否是今天
	 * 
	 * @param day
	 * @return true今天 false不是
	 * @throws ParseException
	 */
	public static boolean IsToday(String day) throws ParseException {

		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		// Parses with the shared yyyy-MM-dd formatter, which reads only the leading date and
		// ignores trailing text such as a clock part; compares year and day-of-year with now.
		Date date = getDateFormat().parse(day);
		cal.setTime(date);

		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);

			if (diffDay == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取焦点时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getFocusTime(String time) {
		String t = null;
		Calendar c = Calendar.getInstance();
		@SuppressWarnings("unused")
		long cdate = c.getTimeInMillis();
		Date currdate = getDateByString(time);
		try {
			SimpleDateFormat format;
			// Returns " HH:mm:ss" (with a leading space) for today and MM月dd日 otherwise; a date
			// alone is read as its midnight. It returns null when the date prefix cannot be parsed.
			if (IsToday(time)) {
				format = new SimpleDateFormat(" HH:mm:ss");
			} else {
				format = new SimpleDateFormat("MM月dd日");
			}
			long val = (currdate != null ? currdate : getDateFormat().parse(time)).getTime();
			t = format.format(val);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;

	}

	/**
	 * 判断是否是昨天
	 * 
	 * @param day
	 * @return
	 * @throws ParseException
	 */
	public static boolean IsYesterday(String day) throws ParseException {

		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);
		// Calendar.add carries over month and year boundaries, so the first of a month rolls back
		// to the previous month's last day.
		pre.add(Calendar.DATE, -1);

		Calendar cal = Calendar.getInstance();
		Date date = getDateFormat().parse(day);
		cal.setTime(date);

		// pre is yesterday, so the year and day must both match it, also across a new year.
		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);

			if (diffDay == 0) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Callers on the same thread get the same instance, so it must not be reconfigured (pattern,
	 * zone or lenient mode) by any caller.
	 */
	public static SimpleDateFormat getDateFormat() {
		if (null == DateLocal.get()) {
			DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return DateLocal.get();
	}
	
	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	public static String getTimes() {

		// Same output as getTime.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * 字符串转毫秒数
	 * 
	 * @return
	 */
	public static long getStringToDate(String time, int pattern) {
		Date date = new Date();
		SimpleDateFormat format = null;
		// Same rule as getDateToString: a pattern other than 1, 2 or 3 leaves format null, and
		// parse throws NullPointerException, which the ParseException catch does not handle.
		switch (pattern) {
		case 1:
			format = new SimpleDateFormat("yyyy年MM月dd日");
			break;
		case 2:
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 3:
			format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
			break;

		default:
			break;
		}

		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();

	}

	/**
	 * 字符串转毫秒数
	 * 
	 * @return
	 */
	public static long getStringToDate(String time) {
		Date date = new Date();
		// Parses a date only, giving local midnight; on failure date stays at the current time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();

	}

	public static long getCurrTime() {
		return System.currentTimeMillis();
	}

	public static String getYear() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) + "";
	}

	public static String getMonth() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		return (now.get(Calendar.MONTH) + 1) + "";
	}

	public static String getFormatTime(String time) {
		Calendar now = Calendar.getInstance();
		String currentyear = now.get(Calendar.YEAR) + "";
		String month = (now.get(Calendar.MONTH) + 1) + "";
		if (month.length() == 1) {
			// int 0 plus a String concatenates, giving "0" + month, so a month such as "3" becomes
			// "03" and can be compared with characters 5-6 of time.
			month = 0 + month;
		}
		String year = time.substring(0, 4);
		String m = time.substring(5, 7);
		if (currentyear.equals(year) && month.equals(m)) {
			// Expects "yyyy-MM-dd HH:mm:ss"; in the current month this cuts the year and ":ss" to
			// give "MM-dd HH:mm", otherwise only ":ss" is cut.
			time = time.substring(5, time.length() - 3);
		} else {
			time = time.substring(0, time.length() - 3);
		}
		return time;
	}

	/**
	 * 去掉年份和末尾的时间部分
	 */
	public static String getFormatTimeNoYear(String time) {
		// Drops "yyyy-" and the last nine characters " HH:mm:ss", leaving "MM-dd".
		time = time.substring(5, time.length() - 9);
		return time;
	}

	/**
	 * 把一个yyyyMMddHHmmssSSS的时间字符串 转为" 时:分"、"昨天 时:分"、"月日 时:分"
	 * 或者 yyyyMMddHHmmssSSS 的格式
	 * 
	 * @param timestamp
	 */
	public static String getTimeState(String timestamp) {
		if (timestamp == null || "".equals(timestamp)
				|| timestamp.startsWith("0000-00-00")) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 创建一个日期格式化对象
		try {
			Date date;
			date = df.parse(timestamp);
			Long temp = date.getTime();// 利用 SimpleDateFormat 的parse() 方法生成一个该日期表式下的
										// Date 对象，将Date 装换成时间戳。
			timestamp = formatTimestamp(String.valueOf(temp));
			long lcc = Long.parseLong(timestamp);

			Calendar pre = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(lcc);
			pre.getTime();
			String result = "";
			cal.getTime();
			// yesterday is the day before pre, also across a month or year end.
			Calendar yesterday = (Calendar) pre.clone();
			// Branches are checked in order: same calendar day as now, then the day before, then
			// the same year, then any other year, which returns the original yyyyMMddHHmmssSSS
			// text.
			yesterday.add(Calendar.DATE, -1);
			if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)
					&& cal.get(Calendar.MONTH) == pre.get(Calendar.MONTH)
					&& cal.get(Calendar.DATE) == pre.get(Calendar.DATE)) {
				// 如果是当日之内的，显示是 时:分
				df = new SimpleDateFormat(" HH:mm");
				result = df.format(cal.getTime());
			} else if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
					&& cal.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
					&& cal.get(Calendar.DATE) == yesterday.get(Calendar.DATE)) {
				// 如果是昨天的，显示是 昨天 时:分
				df = new SimpleDateFormat("昨天 HH:mm");
				result = df.format(cal.getTime());
			} else if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
				// 如果不是当日之内的，但是在今年的话,显示是 月日:时:分
				df = new SimpleDateFormat("M月d日 HH:mm");
				result = df.format(cal.getTime());

			} else { // yyyyMMddHHmmssSSS
				// 如果不是今年的 显示是 年月日:
				df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				result = df.format(cal.getTime());
			}
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public static String formatTimestamp(String temp) {
		if (temp == null || "".equals(temp)) {
			return "";
		}
		// Appending 14 zeros before keeping 13 characters right-pads short input, e.g. "12345"
		// gives "1234500000000", and truncates longer input.
		temp = temp + "00000000000000";
		StringBuffer sb = new StringBuffer(temp);
		return sb.substring(0, 13);
	}

	public static boolean ifWeekTime(long time) {
		// The difference is now minus time, so any future time counts as within the week; the same
		// holds for ifMonthTime.
		return (getCurrTime() - time) <= TIME_WEEK;
	}

	public static boolean ifMonthTime(long time) {
		return (getCurrTime() - time) <= TIME_MONTH;
	}

	/**
	 * Returns null for null input and for text that does not parse as "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date getDateByString(String str) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 把一个yyyy-MM-dd HH:mm:ss的时间字符串 转为刚刚、？分前、？小时前、？天前或者月日时分的格式
	 */
	public static String getShortTime(String timeStr) {

		String result;

		Calendar c = Calendar.getInstance();
		long cdate = c.getTimeInMillis();

		Date currdate = getDateByString(timeStr);
		if (currdate == null) {
			return null;
		}

		// Age in whole seconds. Over 2,592,000 (30 days) prints MM月dd日 HH:mm. Otherwise it gives
		// days, hours or minutes; e.g. 7,300 s falls to the hour branch and gives "2小时前". Five
		// minutes or less, and future times, give 刚刚.
		long diff = cdate - currdate.getTime();
		diff = diff / 1000;

		if (diff > 2592000l) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
			result = format.format(Long.valueOf(currdate.getTime()));

		} else if (diff > 60 * 60 * 24l && diff < 2592000l) {
			int day = (int) (diff / (60 * 60 * 24l));
			result = day + "天前";

		} else if (diff > 60 * 60) {
			int hour = (int) (diff / (60 * 60));
			result = hour + "小时前";

		} else if (diff > 60 * 5) {
			int minute = (int) (diff / (60));
			result = minute + "分前";

		} else if (diff > 60 && diff < 60 * 5) {
			result = "刚刚";

		} else if (diff < 60) {
			result = "刚刚";

		} else {
			result = "刚刚";

		}

		return result;
	}

	/**
	 * 判断当前是否是昨日
	 * 
	 * @return
	 */
	public static boolean isYestorday() {
		return true;
	}

}
