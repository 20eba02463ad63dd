/*
 * Null-or-empty test; unlike StringUtils.isEmpty, blank text such as " " counts as not empty.
 */
package com.teltera.util;

public class Tool {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
