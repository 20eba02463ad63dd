package com.teltera.dao.http;

import java.nio.charset.Charset;

/**
 * Base64 of text for the HTTP Basic header.
 */
public class Base64 {
	public static String encode(String s) {
		return android.util.Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
	}
}
