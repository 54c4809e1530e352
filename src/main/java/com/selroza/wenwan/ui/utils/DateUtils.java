package com.selroza.wenwan.ui.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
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
	if (TextUtils.isEmpty(time)) {
	    return "";
	}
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
	
	
	
	public final static String formatMessageDate(Date date) {
	    String result = null;
	    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
	    long s1 = date.getTime();// 截取时间
	    long s2 = System.currentTimeMillis();// 当前时间
	    long cha = s2 - s1;
	    int temp = (int) Math.ceil(cha / 1000 / 60);
        if (temp <= 24 * 60) { // 24小时
            result = sdf1.format(date);
        } else if (temp <= 24 * 60 * 2) { // 两天
            result = "昨天" + "  " + sdf1.format(date);
        } else {
            result = sdf2.format(date);
        }
        return result;
    }
	
	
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
		return new Date(Long.parseLong(String.valueOf(Long.parseLong(newstime)*1000)));
	}

	public final static Date getDate(Long newstime){
		return new Date(newstime*1000);
	}
	
	public final static String formatDate(Long newstime){
		return formatDate(String.valueOf(newstime*1000));
	}
}
