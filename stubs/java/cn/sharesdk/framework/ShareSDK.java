// Stand-in for ShareSDK's entry point: platforms whose accounts come from sharesdk.properties.
package cn.sharesdk.framework;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}

	static Properties accounts() {
		Properties p = new Properties();
		InputStream res = ShareSDK.class.getResourceAsStream("/sharesdk.properties");
		try (InputStream in = res != null ? res : new FileInputStream("stubs/sharesdk.properties")) {
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			// no file: no platform has an account
		}
		return p;
	}
}
