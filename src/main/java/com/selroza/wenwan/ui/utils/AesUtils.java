/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5 padding, using the key string's bytes, in the
 * platform default charset, directly as the key, and Base64Utils for the text form. The key must
 * be 16, 24 or 32 bytes or Cipher.init throws.
 */
package com.selroza.wenwan.ui.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	public static String encrypt(String key, String content) throws Exception {
		byte[] raw = key.getBytes();
		byte[] plain = content.getBytes();
		byte[] encrypt = encrypt(raw, plain);
		return Base64Utils.encode(encrypt);
	}

	public static String decrypt(String key, String content) throws Exception {
		byte[] raw = key.getBytes();
		byte[] decodeBuffer = Base64Utils.decode(content);
		byte[] decrypt = decrypt(raw, decodeBuffer);
		// A wrong key or damaged input makes doFinal throw; success decodes with the default
		// charset.
		return new String(decrypt);
	}

	private static byte[] encrypt(byte[] key, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/pkcs5padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/pkcs5padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}
}
