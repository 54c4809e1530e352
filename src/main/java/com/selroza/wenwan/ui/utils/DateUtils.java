/*
 * Turns timestamps into display strings: relative labels such as 刚刚 or 5分钟前, absolute dates in
 * several patterns, and remaining durations. It also offers a picker that asks for a date and then
 * a time. Server times may arrive in seconds or milliseconds. Some paths right-pad strings to 13
 * digits with fillRight, others multiply by 1000 or use getLongDate's threshold. The static df and
 * cal are shared between methods, and each relative-format call overwrites cal.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * Shared by isCloseEnough and the picker callback; this minute-level pattern is what makes
	 * isCloseEnough compare to the minute.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
	/**
	 * Reused scratch calendar: getTimestampString and formatDate(Date) reset it with setTime
	 * before every read, so it keeps no lasting value.
	 */
	public static Calendar cal = Calendar.getInstance();
	
	/**
	 * 格式化时间
	 * @category 从消息到达服务器算起，一分钟内   刚刚
                                    一小时内        time分钟前
                                    24小时内       time小时前
                                    两天内        昨天 8:00 
                                    三天及以上    具体时间时间
	 * @param time
	 */

	public final static String getTimestampString(String time) {
	// A non-numeric value passes this check and makes Long.valueOf throw.
	if (TextUtils.isEmpty(time)) {
	    return "";
	}
	// A 10-digit seconds value like 1700000000 becomes 1700000000000 ms; each missing digit scales
	// the value by 10.
	if (time.length() < 13) {
	    time = fillRight(time, 13, "0");
	}
	
	Date date = new Date(Long.valueOf(time));
	String result = null;
	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
	long s1 = date.getTime();// 截取时间
	long s2 = System.currentTimeMillis();// 当前时间
	long cha = s2 - s1;
	// cha/1000/60 is long division, so ceil has nothing to round and temp is whole elapsed
	// minutes: 59 s gives 0, 119 s gives 1. A future time gives a negative value and shows 刚刚.
	int temp = (int) Math.ceil(cha / 1000 / 60);
	if (temp < 1) {
	    result = "刚刚";
	} else if (temp <= 60) { // 60分钟
	    result = temp + "" + "分钟前";
	} else if (temp <= 24 * 60) { // 24小时
	    // Truncates, so 150 minutes gives 2小时前.
	    temp = (int) Math.floor(temp / 60);
	    result = temp + "" + "小时前";
	} else if (temp <= 24 * 60 * 2) { // 两天
	    result = "昨天 " + sdf2.format(date);
	} else {
	    // Older times show the year only when it differs from the current one.
	    cal.setTime(date);
	    int yearT = cal.get(Calendar.YEAR);
	    cal.setTime(new Date());
	    if (yearT == cal.get(Calendar.YEAR)) {
		result = sdf1.format(date);
	    } else {
		result = formater.format(date);
	    }
	}
	return result;
    }
	
	
	
	public final static String formatMessageDate(Date date) {
	    String result = null;
	    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
	    long s1 = date.getTime();// 截取时间
	    long s2 = System.currentTimeMillis();// 当前时间
	    long cha = s2 - s1;
	    int temp = (int) Math.ceil(cha / 1000 / 60);
        // Within 24 hours only the clock time shows; older messages never show a year.
        if (temp <= 24 * 60) { // 24小时
            result = sdf1.format(date);
        } else if (temp <= 24 * 60 * 2) { // 两天
            result = "昨天" + "  " + sdf1.format(date);
        } else {
            result = sdf2.format(date);
        }
        return result;
    }
	
	
	/**
	 * fillWith is appended once per missing character, so a multi-character fillWith overshoots
	 * length. null comes back as null, and a string already at length is unchanged.
	 */
	public static String fillRight(String str, int length, String fillWith) {
		StringBuffer sb = new StringBuffer();
		if (str != null) {
			for (int i = 0; i < length - str.length(); i++) {
				sb.append(fillWith);
			}
			str += sb.toString();
		}
		return str;
	}
	
	/**
	 * True when both times format to the same yyyy-MM-dd HH:mm, i.e. the same clock minute.
	 * 12:30:05 and 12:30:59 match, but 12:30:59 and 12:31:00 do not. Both strings must be non-null
	 * digits.
	 */
	public static boolean isCloseEnough(String newT, String oldT) {
		if(newT.length() < 13){
			newT = fillRight(newT, 13, "0");
		}
		newT  = df.format(new Date(Long.valueOf(newT)));
		if(oldT.length() < 13){
			oldT = fillRight(oldT, 13, "0");
		}
		oldT = df.format(new Date(Long.valueOf(oldT)));
		return newT.equals(oldT);
	}
	
	/**
	 * Same thresholds as getTimestampString, for a Date already in milliseconds.
	 */
	public final static String formatDate(Date date) {
	    String result = null;
	    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
	    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
	    long s1 = date.getTime();// 截取时间
	    long s2 = System.currentTimeMillis();// 当前时间
	    long cha = s2 - s1;
	    int temp = (int) Math.ceil(cha / 1000 / 60);
	    if (temp < 1) {
	        result = "刚刚";
	    } else if (temp <= 60) { // 60分钟
	        result = temp + "" + "分钟前";
	    } else if (temp <= 24 * 60) { // 24小时
	        temp = (int) Math.floor(temp / 60);
	        result = temp + "" + "小时前";
	    } else if (temp <= 24 * 60 * 2) { // 两天
	        result = "昨天 " + sdf2.format(date);
	    } else {
	        cal.setTime(date);
	        int yearT = cal.get(Calendar.YEAR);
	        cal.setTime(new Date());
	        if (yearT == cal.get(Calendar.YEAR)) {
	            result = sdf1.format(date);
	        } else {
	            result = formater.format(date);
	        }
	    }
	    return result;
	}

	public final static String formatDate(String timeNode) {
		if (TextUtils.isEmpty(timeNode))
			return "";
		else {
			
			// An absolute time that includes seconds; short strings are padded to milliseconds as
			// in getTimestampString.
			String oldformat = "yyyy-MM-dd HH:mm:ss";

			if (timeNode.length() < 13) {
				timeNode = fillRight(timeNode, 13, "0");
			}

			SimpleDateFormat format = new SimpleDateFormat(oldformat);

			return format
					.format(new Date(Long.parseLong(timeNode)));
		}
	}
	
	public final static Date getDate(String newstime){
		// newstime is taken as seconds and multiplied by 1000.
		return new Date(Long.parseLong(String.valueOf(Long.parseLong(newstime)*1000)));
	}

	public final static Date getDate(Long newstime){
		return new Date(newstime*1000);
	}
	
	public final static String formatDate(Long newstime){
		// Converts seconds to milliseconds; a present-day value then has 13 digits, so
		// formatDate(String) adds no padding.
		return formatDate(String.valueOf(newstime*1000));
	}

	/** 相对时间，如“刚刚”“5分钟前” */
	public final static String formatDate(Context context, String time) {
		// context is unused; the string goes through the padding rules of getTimestampString.
		return getTimestampString(time);
	}

	public final static String formatDate(Context context, long time) {
		return getTimestampString(String.valueOf(time));
	}

	public final static String formatDate(Context context, Date date) {
		return formatDate(date);
	}

	/** 服务器时间以秒计，本地以毫秒计：小于10^10的按秒换成毫秒 */
	public final static long getLongDate(long time) {
		// This cut-off keeps seconds values up to 9999999999 apart from millisecond values from
		// 10^10, a moment in 1970, onward.
		return time < 10000000000L ? time * 1000 : time;
	}

	public final static String getFormateDate(long time, String pattern) {
		// The pattern is applied in the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(getLongDate(time)));
	}

	public final static String getFormateDate(long time) {
		return getFormateDate(time, "yyyy-MM-dd HH:mm");
	}

	public final static String formatAuctionDate(Date date) {
		// No year is shown, and the clock is 24-hour.
		return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
	}

	public final static String getAuctionListEndDate(long endTime) {
		return getFormateDate(endTime, "MM月dd日 HH:mm") + "结束";
	}

	/** 时长，如“2天3小时”“5小时20分”“8分” */
	public final static String getOverTime(long seconds) {
		// Negative input is clamped, so a passed deadline reads 0分. Example: 93784 s is 1563
		// minutes, giving days 1 and hours 26 % 24 = 2, so 1天2小时. Leftover minutes are dropped
		// once days appear.
		long minutes = Math.max(0, seconds) / 60;
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		if (days > 0) {
			return days + "天" + hours + "小时";
		} else if (hours > 0) {
			return hours + "小时" + minutes % 60 + "分";
		}
		return minutes % 60 + "分";
	}

	/** 从now到time的剩余时长 */
	public final static String getOverTime(long time, long now) {
		// Both ends are normalised by getLongDate, so seconds and milliseconds may be mixed; the
		// millisecond gap is truncated to whole seconds.
		return getOverTime((getLongDate(time) - getLongDate(now)) / 1000);
	}

	/** 订单从服务器时间到超时时间的剩余时长 */
	public final static String getOrderOverTime(long overTime, long serverTime) {
		// overTime is the end and serverTime the start; swapping them gives a negative gap that
		// shows as 0分.
		return getOverTime(overTime, serverTime);
	}

	public final static boolean isToday(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(getLongDate(time));
		Calendar now = Calendar.getInstance();
		// Compares year and day-of-year in the default time zone.
		return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * success receives the df-formatted text and the chosen instant in milliseconds; onCancel
	 * fires when either dialog is cancelled.
	 */
	public interface DialogCallBack {
		void success(String time, long mills);

		void onCancel();
	}

	/** 先选日期再选时间，回调“yyyy-MM-dd HH:mm”与毫秒 */
	public static void iniDateTimePicker(final Activity activity, String title, long mills, final DialogCallBack callBack) {
		final Calendar calendar = Calendar.getInstance();
		// mills may be seconds or milliseconds. Seconds and milliseconds are then zeroed so the
		// returned mills falls on a whole minute.
		calendar.setTimeInMillis(getLongDate(mills));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Both listeners capture this one calendar, so the date set here is still there
				// when the time is picked. DatePicker's 0-based month matches Calendar's.
				calendar.set(year, month, dayOfMonth);
				// The time dialog opens only after a date is set, preset to the current hour and
				// minute in 24-hour mode.
				TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						callBack.success(df.format(calendar.getTime()), calendar.getTimeInMillis());
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				// Cancelling this second dialog also reports onCancel, even though a date was
				// already chosen.
				timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callBack.onCancel();
					}
				});
				timeDialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(title);
		dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.onCancel();
			}
		});
		dateDialog.show();
	}
}
