package com.selroza.wenwan.ui.utils;

import android.text.TextPaint;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public final static String EMPTY = "";
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * The lowercase "hh" gives a 12-hour clock with no AM/PM marker, so 13:05 and 01:05 print the
	 * same.
	 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd hh:mm:ss";
	private static final String DATE_TIME_FILE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
	private static final double KB_SIZE = 1024;
	private static final double MB_SIZE = 1024 * 1024;
	private static final double GB_SIZE = 1024 * 1024 * 1024;
	
	/**
	 * A shared SimpleDateFormat instance holds mutable state, so calls to it from several threads
	 * at once can garble the output.
	 */
	public static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
	
	/**
	 * get hour minute point in this form:18:29
	 * 
	 * @return
	 */
	public static String getCurrentHourMinute() {
		Date date = Calendar.getInstance().getTime();
		return HOUR_MINUTE_FORMAT.format(date);
	}
	
	/**
	 * Only a null or empty string gives a blank; an index out of range on a non-empty string still
	 * throws.
	 */
	public static char charAt(String str, int index) {
		if(str == null || str.length() <= 0)
			return ' ';
		else
			return str.charAt(index);
	}
	
	public static float measureTextWidth(String str, float fontSize) {
		float width = 0;
		if(!isEmpty(str)) {
			TextPaint tp = new TextPaint();
			tp.setTextSize(fontSize);
			// Width is measured on the trimmed text, plus a tenth of the font size cut down to an
			// int; at size 25 that adds 2.
			width = tp.measureText(str.trim()) + (int)(fontSize * 0.1);			
		}
		return width;
	}
	
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
	    return dateFormat.format(date);	
	}
	
	/**
	 * format the date with yyyy-MM-dd pattern
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
	    return formatDate(date, DATE_PATTERN);	    
	}
	
	/**
	 * make date from milliseconds
	 * 
	 * @param date in milliseconds
	 * @return
	 */
	public static String formatMillis(long date) {
		return formatDate(new Date(date));
	}
	

	/**
	 * get current date, format is yyyy-MM-dd
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		return formatDate(new Date());
	}
	
	/**
	 * get current date, format is yyyy-MM-dd-HH-mm-ss
	 * 
	 * @return
	 */
	public static String getCurrentFileTimestamp() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FILE_PATTERN);	
		return sdf.format(date);
	}
	
	/**
	 * get current date, format is yyyy-MM-dd hh:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		return formatDate(new Date(), DATE_TIME_PATTERN);
	}
	
	/**
	 * format the date with yyyy-MM-dd hh:mm:ss pattern
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		return formatDate(date, DATE_TIME_PATTERN);		
	}
	
	/**
	 * make date from milliseconds
	 * 
	 * @param date in milliseconds
	 * @return
	 */
	public static String formatDateTimeMillis(long date) {
		return formatDateTime(new Date(date));
	}
	
	public static String formatTimeZoneNow(String timeZoneID) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
		dateFormat.setTimeZone(cal.getTimeZone());
		return dateFormat.format(cal.getTime());
	}
	
	public static String join(ArrayList<String> params, String separator) {
		StringBuffer sb = new StringBuffer();
		if (params != null && params.size() > 0) {
			for (String param : params) {
				sb.append(param).append(separator);
			}
			// Only one character is deleted, so the trailing separator is fully removed only when
			// it is one character long; with ", " a space is left.
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

	public static String join(Iterator<String> msgs, String separator) {
		StringBuffer sb = new StringBuffer();
		if (msgs != null) {
			while (msgs.hasNext()) {
				sb.append(msgs.next()).append(separator);
			}
			if (sb.length() > 0) {
				sb.delete(sb.length() - 1, sb.length());
			}
		}
		return sb.toString();
	}

	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}
	
	/**
	 * 安全的截字符串，如果null，返回empty
	 * 
	 * @param s
	 * @return 安全的字符串
	 */
	public static String trimSafe(String s) {
		return s == null ? EMPTY : s.trim();
	}
	
	/**
	 * format the milliseconds in time format, hh:mm:ss
	 * 
	 * @return
	 */
	public static String formatDuration(long durationInMilliseconds) {
		int mHours = 0;
		int mMins = 0;
		int mSecs = 0;
		// Milliseconds are truncated to whole seconds; for example 3723500 ms becomes 3723 s,
		// which prints as 01:02:03.
		int mSeconds = (int) (durationInMilliseconds / 1000);
		
    	mSecs = mSeconds % 60;
		mMins = (mSeconds / 60) % 60;
		mHours = mSeconds / (60 * 60);

		return mHours > 0 ? String.format("%02d:%02d:%02d", mHours, mMins, mSecs) : String.format("%02d:%02d", mMins, mSecs);
	}
	
	public static String formatSeconds(int second) {
		int mMins = 0;
		int mSecs = 0;
		int mSeconds = second;
		
    	mSecs = mSeconds % 60;
		// Minutes wrap at 60 and hours are dropped, so 3725 seconds prints as 02:05.
		mMins = (mSeconds / 60) % 60;
		
		return String.format("%02d:%02d", mMins, mSecs);
	}	


	/**
	 * format the size in b/KB/MB/GB unit
	 * 
	 * @param sizeInByte
	 * @return
	 */
	public static String formatFileSize(long sizeInByte) {
		String readableSize;
		if (sizeInByte < KB_SIZE) {
			readableSize = sizeInByte + "B";
		} else if (sizeInByte < MB_SIZE) {
			readableSize = String.format("%.1f", (sizeInByte / KB_SIZE)) + "KB";
		} else if (sizeInByte < GB_SIZE) {
			readableSize = String.format("%.1f", (sizeInByte / MB_SIZE)) + "MB";
		} else {
			readableSize = String.format("%.1f", (sizeInByte / GB_SIZE)) + "GB";
		}
		return readableSize;
	}

	
	/**
	 * format the time passed since the given moment as a readable "... ago" text
	 * 
	 * @param historyTimeInMilliseconds
	 * @return
	 */
	public static String formatTimeAgo(long historyTimeInMilliseconds) {
		String timeAgo;
		long currentTime = System.currentTimeMillis();
		long span = currentTime - historyTimeInMilliseconds;
		// The spans are 30, 21, 14 and 7 days and one day in milliseconds; anything over 30 days
		// shows "1个月前".
		if (span > 2592000000L) {
			timeAgo = "1个月前";
		} else if (span > 1814400000L) {
			timeAgo = "3周前";
		} else if (span > 1209600000L) {
			timeAgo = "2周前";
		} else if (span > 604800000L) {
			timeAgo = "1周前";
		} else if (span > 86400000L) {
			timeAgo = (int)Math.floor(span/86400000F) + "天前";
		} else if (span > 18000000L) {
			timeAgo = (int)Math.floor(span/3600000F) + "小时前";
		} else if (span > 60000L) {
			timeAgo = (int) Math.floor(span/60000) + "分钟前";
		} else {
			timeAgo = (int)Math.floor(span/1000) + "秒前";
		}
		return timeAgo;
	}
	
	/**
	 * 
	 * substring the target string between open and close string, default string return if not target
	 * 
	 * @param str
	 * @param open
	 * @param close
	 * @param defaultStr
	 * @return string
	 */
	public static String substringBetween(String str, String open, String close, String defaultStr) {
        
		// open.length() is read before the empty check, so a null open throws instead of being
		// treated as empty.
		int end = open.length();
		int start;
		if (isEmpty(open)) {
			start = 0;
		} else {
			start = str.indexOf(open);
		}
		
        if (start > -1) {
        	int indexOfClose = -1;
        	if (isEmpty(close)) {
        		indexOfClose = -1;
        	} else {
        		// The search for close starts after the opening tag, so a close string inside open
        		// is not matched.
        		indexOfClose = str.indexOf(close, start + end);
        	}
        	
            if (indexOfClose > -1) {
            	defaultStr = str.substring(start + open.length(), indexOfClose);
            } else {
            	defaultStr = str.substring(start + open.length());
            }        
        }
        return defaultStr;
    }
	
	
	/**
	 * 
	 * substring the target string between open and close string, default string return if not target
	 * 
	 * @param str
	 * @param open
	 * @param close
	 * @return string
	 */
	public static String substringBetween(String str, String open, String close) {
        return StringUtils.substringBetween(str, open, close, "");
    }
	
	/**
	 * concat multiple string without join any separator, empty string return if null param
	 * 
	 * @param params
	 * @return no separator string
	 */
	public static String concat(String... params) {
		StringBuffer sb = new StringBuffer();	
		if (params != null) {
			for (String param : params) {
				if (param != null) {
					sb.append(param);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 统计中文字符的个数
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static int countChineseChars(String sourceStr) {
		int chineseCount = 0;
		for (int i = 0; i < sourceStr.length(); i++) {
			String temp = String.valueOf(sourceStr.charAt(i));
			// getBytes uses the platform default charset, so a char counts only when it encodes to
			// exactly 3 bytes; under UTF-8 that is any char from U+0800 upward, not just Chinese.
			byte[] len = temp.getBytes();
			if (len.length == 3) {
				chineseCount++;
			}
		}
		return chineseCount;
	}
	
	/**
	 * 统计非中文字符的个数
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static int countNonChineseChars(String sourceStr) {
		int nonChineseCount = 0;
		for (int i = 0; i < sourceStr.length(); i++) {
			String temp = String.valueOf(sourceStr.charAt(i));
			byte[] len = temp.getBytes();
			if (len.length != 3) {
				nonChineseCount++;
			}
		}
		return nonChineseCount;
	}
	
	/**
	 * url编码，辅助http库实现url编码
	 * 
	 * @param name
	 * @return
	 */
	public static String urlEncode(String name) {
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException", e.getMessage());
		}
		// If encoding fails, the input is returned unchanged.
		return name;
	}
	/**
	 * 判断是否是手机号
	 * 
	 * @param telNumber
	 *            手机号
	 * @return
	 */
	public static boolean isPhoneNumber(String telNumber) {
		boolean flag = false;
		
		// The commas sit inside the bracket, so a comma is also accepted as the second character.
		String reg = "^[1][3,4,5,8][0-9]{9}$";
		Pattern pat = Pattern.compile(reg);
		Matcher mat = pat.matcher(telNumber);
		if (mat.matches()) {
			flag = true;
		}
		
		return flag;
	}
	
}
