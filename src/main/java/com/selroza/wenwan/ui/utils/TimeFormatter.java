/*
 * Formats timestamps given as millisecond strings, Dates or second counts. It offers relative
 * labels ("just now", minutes, hours, yesterday), short labels, and full date-time text. Strings
 * shorter than 13 digits are padded with trailing zeros by padLeft, so a 10-digit seconds value
 * becomes milliseconds. DEFAULT_FORMAT and calendar are shared, mutable statics.
 */
package com.selroza.wenwan.ui.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化
 * 
 */
public class TimeFormatter {

	// 标准时间格式化默认格式
	public static SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Calendar实例
	public static Calendar calendar = Calendar.getInstance();

	/**
	 * 对毫秒格式的数值进行格式化，毫秒数可能少于13位，这种情况下，警予补0操作来对时间转化提供支持
	 * 
	 * @param timeMillis
	 *            - 时间毫秒数
	 * @return
	 */
	public static final String formatTimeMillis(String timeMillis) {
		// Empty or null input returns "". Any non-digit text makes Long.valueOf throw.
		String formatedTime = "";
		if (TextUtils.isEmpty(timeMillis)) {
			return formatedTime;
		}

		if (timeMillis.length() < 13) {
			timeMillis = padLeft(timeMillis, 13, "0");
		}
		
		return formatRelativeTime(new Date(Long.valueOf(timeMillis)));
	}
	
	/**
	 * 针对毫秒形式的时间数值进行格式化成相对时间的函数
	 * @param date
	 * @return
	 */
	public static final String formatRelativeTime(Date date){

		SimpleDateFormat standardFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat middleFormat = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat shortFormat = new SimpleDateFormat("HH:mm");
		
		long timeLong = date.getTime();
		long currentTimeLong = System.currentTimeMillis();

		// Whole minutes elapsed, truncated by the integer division. A future date gives a negative
		// value and falls into 刚刚.
		int minutues = (int) Math.ceil((currentTimeLong - timeLong) / 60000L);
		String formatedTime = "";
		if (minutues < 1) {
			formatedTime = "刚刚";
		} else if (minutues <= 60) {
			formatedTime = minutues + "分钟前";
		} else if (minutues <= 1440) {
			// Example: 125 minutes gives 2小时前.
			formatedTime = ((int) Math.floor(minutues / 60)) + "小时前";
		} else if (minutues <= 2880){
			formatedTime = "昨天 " + shortFormat.format(date);
		} else {
			// Reuses the shared calendar twice, once for the date's year and once for the current
			// year.
			calendar.setTime(date);
			int obtainYear = calendar.get(Calendar.YEAR);
			
			calendar.setTime(new Date());
			int currentYear = calendar.get(Calendar.YEAR);
			
			if(obtainYear == currentYear){
				formatedTime = middleFormat.format(date);
			}else{
				formatedTime = standardFormat.format(date);
			}
		}
		
		return formatedTime;
	}
	
	/**
	 * 给定毫秒时间，现对时间进行格式化
	 * @param date
	 * @return
	 */
	public static final String formatShortTime(Date date){

		SimpleDateFormat shortFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd HH:mm");
		
		long timeBefore = date.getTime();
		long currentTime = System.currentTimeMillis();

		// Up to 1440 minutes shows only HH:mm. Up to 2880 adds "昨天" and two spaces. Anything older
		// shows MM-dd HH:mm.
		int minutues = (int) Math.ceil((currentTime - timeBefore) / 60000L);
		String formatedTime = "";
		if (minutues <= 1440) {
			//不超过1天
			formatedTime = shortFormat.format(date);
		}else if (minutues <= 2880){
			formatedTime = "昨天  " + shortFormat.format(date);
		}else{
			formatedTime = dayFormat.format(date);
		}
		
		return formatedTime;
	}
	
	/**
	 * 在字符串末尾追加补字符，直到达到指定长度
	 * 
	 * @param src
	 * @param len
	 * @param ch
	 * @return
	 */
	public static String padLeft(String src, int len, String ch) {
		// Despite the name, it appends on the right. "1234567890" padded to 13 with "0" becomes
		// "1234567890000". A source already that long is unchanged, and null returns null.
		StringBuffer buffer = new StringBuffer();
		if (src != null) {
			for (int i = 0; i < len - src.length(); i++) {
				buffer.append(ch);
			}
			src = src + buffer.toString();
		}
		return src;
	}
	
	/**
	 * 判断两个毫秒时间字符串按"yyyy-MM-dd HH:mm"格式化后是否相同
	 * @param date1	-	時間格式Date的毫秒值
	 * @param date2	-	時間格式Date的毫秒值
	 * @return
	 */
	public static boolean isSameDay(String date1, String date2){
		
		// Both values are formatted down to the minute, so the result is true only when they fall
		// in the same minute.
		if(date1.length() < 13){
			date1 = padLeft(date1,13,"0");
		}
		String strDate1 = DEFAULT_FORMAT.format(new Date(Long.valueOf(date1)));
		
		if(date2.length() < 13){
			date2 = padLeft(date2,13,"0");
		}
		String strDate2 = DEFAULT_FORMAT.format(new Date(Long.valueOf(date2)));
		
		return strDate1.equals(strDate2);
	}
	
	/**
	 * 对毫秒格式的数值进行格式化，毫秒数可能少于13位，这种情况下，警予补0操作来对时间转化提供支持
	 * @param dt
	 * @return
	 */
	public static final String formatTimeMillisFull(String dt) {
		String formatedTime = "";
		if (TextUtils.isEmpty(dt)) {
			return formatedTime;
		}

		if (dt.length() < 13) {
			dt = padLeft(dt, 13, "0");
		}
		
		// The string must fit in a long after padding, or parseLong throws.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(dt)));
	}
	
	/**
	 * 将带单位秒的字符串转化为Date
	 * @param seconds
	 * @return
	 */
	public static final Date parseSecondsToDate(String seconds) {
		
		// Example: "1234567890" becomes 1234567890000 ms.
		Long s = Long.parseLong(seconds) * 1000;
		long x = Long.parseLong(String.valueOf(s));
		
		return new Date(x);
	}
	/**
	 * 秒单位的long數值，轉化為Date類，后台提供時間的数据形式之一。
	 * @param seconds
	 * @return
	 */
	public static final Date secondsToDate(Long seconds) {
		
		Long s = seconds * 1000;
		return new Date(s);
	}
	/**
	 * 秒为单位的long类型时间，现根据其表示的时间，对其进行格式化
	 * @param seconds	-	秒为单位的long类型时间
	 * @return
	 */
	public static final String formatSeconds(Long seconds){
		
		// Multiplying first yields 13 or more digits for current second counts, so no padding
		// happens downstream.
		return  formatTimeMillisFull(String.valueOf(seconds * 1000));
	}
}
