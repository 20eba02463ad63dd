/*
 * Keeps app settings as a java.util.Properties file in the app's files dir. get loads the file
 * fresh. set and remove load it, change it and store it while holding a lock on the AppConfig
 * class. Because of that lock, changes made at the same time through separate instances in one
 * process do not drop each other's keys. A missing or unreadable file reads as empty, and a failed
 * write is logged rather than thrown.
 */
package com.teltera.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's own key/value settings, kept as a properties file in the private files dir. Every
 * call reads the file, and every change writes it back.
 */
public class AppConfig {
	private static final String FILE_NAME = "app_config";

	private final File file;

	private AppConfig(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
	}

	/**
	 * Each call makes a new instance; all instances point at the same file and share the class
	 * lock.
	 */
	public static AppConfig getAppConfig(Context context) {
		return new AppConfig(context);
	}

	public String get(String key) {
		return load().getProperty(key);
	}

	public void set(Properties ps) {
		synchronized (AppConfig.class) {
			Properties props = load();
			props.putAll(ps);
			save(props);
		}
	}

	public void remove(String... keys) {
		synchronized (AppConfig.class) {
			Properties props = load();
			for (String key : keys)
				props.remove(key);
			save(props);
		}
	}

	private Properties load() {
		Properties props = new Properties();
		synchronized (AppConfig.class) {
			if (!file.exists())
				return props;
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				KiteUtils.error("load " + file, e);
			}
		}
		return props;
	}

	private void save(Properties props) {
		// The parent dir is created first in case the files dir does not exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			KiteUtils.error("save " + file, e);
		}
	}
}
