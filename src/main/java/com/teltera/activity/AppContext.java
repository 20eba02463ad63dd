package com.teltera.activity;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.teltera.activity.trunk.R;
import com.teltera.common.KiteImageLoader;
import com.teltera.util.KiteUtils;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The application. Keeps the object cache as private files named by their key, so a cached list
 * is removed with deleteFile(key).
 */
public class AppContext extends Application {

	public static boolean isMethodsCompat(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;
	}

	public boolean isNetworkConnected() {
		return KiteUtils.hasNetwork(this);
	}

	/**
	 * Returns null when nothing is stored under the key. An unreadable file, e.g. one written by an
	 * older class version, is deleted and also gives null.
	 */
	public Serializable readObject(String file) {
		if (!getFileStreamPath(file).exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(openFileInput(file))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			KiteUtils.warn("readObject " + file, e);
			deleteFile(file);
			return null;
		}
	}

	public void saveObject(Serializable ser, String file) {
		try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE))) {
			out.writeObject(ser);
		} catch (Exception e) {
			KiteUtils.warn("saveObject " + file, e);
		}
	}

	/**
	 * Clears the WebView caches and the cache directories. The object cache is kept: it holds the
	 * offline settings as well as cached lists. Runs off the UI thread.
	 */
	public void clearAppCache() {
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		KiteImageLoader.deleteDirectory(getCacheDir(), 0);
		KiteImageLoader.deleteDirectory(getExternalCacheDir(), 0);
	}

	/**
	 * The folder saved pictures go to, ending with a separator.
	 */
	public String getSaveImagePath() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(dir, getString(R.string.app_name)).getAbsolutePath() + File.separator;
	}
}
