package com.selroza.wenwan.ui.utils;

import java.security.SecureRandom;

/**
 * 支付密码等加密传输用的密钥
 */
public class PasswordUtils {

	/** 随机生成16位密钥（AES-128），每次都不同，不能由时间推出 */
	public static String generateRsaKey(long time) {
		byte[] random = new byte[12];
		new SecureRandom().nextBytes(random);
		return Base64Utils.encode(random);
	}
}
