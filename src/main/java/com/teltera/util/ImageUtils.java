package com.teltera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {
	/**
	 * Scales the bitmap, keeping its aspect ratio, so that it spans the screen width.
	 */
	public static Bitmap reDrawBitMap(Activity context, Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = bitmap.getWidth();
		if (width <= 0 || dm.widthPixels <= 0 || width == dm.widthPixels)
			return bitmap;
		int height = Math.max(1, Math.round(bitmap.getHeight() * (float) dm.widthPixels / width));
		return Bitmap.createScaledBitmap(bitmap, dm.widthPixels, height, true);
	}

	/**
	 * Writes the bitmap as JPEG to filePath, creating its folder, and tells the media scanner.
	 */
	public static void saveImageToSD(Context ctx, String filePath, Bitmap bitmap, int quality) throws IOException {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
		if (ctx != null)
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * A name from the current time, e.g. "20240105_093007_042".
	 */
	public static String getTempFileName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
	}
}
