package com.selroza.wenwan.ui.utils;

import java.security.MessageDigest;

public class Md5Utils {

	/** 32位小写十六进制MD5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// two hex digits and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure returns an empty string instead of throwing.
			return "";
		}
	}
}
