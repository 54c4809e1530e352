package com.selroza.wenwan.ui.utils;

/**
 * 支付密码等加密传输用的密钥
 */
public class PasswordUtils {

	/** 由时间生成16位密钥（AES-128），同一时间得到同一密钥 */
	public static String generateRsaKey(long time) {
		// Takes characters 8 to 23 of the digest string, so the key is always 16 characters long.
		return Md5Utils.md5(String.valueOf(time)).substring(8, 24);
	}
}
