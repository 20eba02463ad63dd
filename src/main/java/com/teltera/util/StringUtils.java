package com.teltera.util;

public class StringUtils {
	/**
	 * Blank text counts as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 0 when s is not a number.
	 */
	public static long toLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
