package com.teltera.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes values the app stores itself: AES with a 128-bit key taken from the SHA-256 of the key
 * text, then Base64. decode(key, encode(key, s)) gives s back; a failure gives "".
 */
public class CyptoUtils {
	public static String encode(String key, String data) {
		try {
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			KiteUtils.error("encode", e);
			return "";
		}
	}

	public static String decode(String key, String data) {
		try {
			byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			KiteUtils.error("decode", e);
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}
}
