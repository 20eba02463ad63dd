package com.teltera.util;

import java.lang.reflect.Method;

/**
 * Reads the system build properties (ro.*) through android.os.SystemProperties.
 */
public class BuildProperties {
	private final Method get;

	private BuildProperties() throws Exception {
		get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
	}

	public static BuildProperties newInstance() throws Exception {
		return new BuildProperties();
	}

	/**
	 * An unset or empty property gives defaultValue.
	 */
	public String getProperty(String name, String defaultValue) {
		try {
			return (String) get.invoke(null, name, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
