package com.teltera.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
	/**
	 * Total bytes of the files under dir, counted recursively; 0 for a missing dir.
	 */
	public static long getDirSize(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return 0;
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? getDirSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 1536 gives "1.50KB", 5242880 gives "5.00MB".
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1048576)
			return df.format(size / 1024.0) + "KB";
		if (size < 1073741824)
			return df.format(size / 1048576.0) + "MB";
		return df.format(size / 1073741824.0) + "GB";
	}
}
