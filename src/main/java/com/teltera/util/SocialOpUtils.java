/*
 * Issues two Sina Weibo API calls through ShareSDK: following a fixed account, and posting a
 * promotional status with an image URL. Each call builds a SinaWeibo platform, attaches a
 * listener, fills a parameter map and sends it with customerProtocol, tagging the request with
 * ACTION_SINA_WEIBO. getContent supplies the status text for the share call. Exceptions thrown
 * while building or sending are caught and logged, not propagated.
 */
package com.teltera.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

public class SocialOpUtils {
	
	/**
	 * The action code passed to customerProtocol and compared in getContent; the value 2 selects
	 * the Weibo-specific suffix.
	 */
	public static short ACTION_SINA_WEIBO=2;
	
	
	public static void followSinaWeibo(Context context){
		try{
			Platform weibo =new SinaWeibo(context);
			weibo.setPlatformActionListener(new DefaultPlatformActionListener());
			short action =ACTION_SINA_WEIBO;
			HashMap<String, Object> hashMap =new HashMap<String, Object>();
			hashMap.put("uid", "1234567890");
			hashMap.put("screen_name", "example_reader");
			// The default listener only logs errors, so the caller gets no feedback on success or
			// failure.
			weibo.customerProtocol("https://api.weibo.com/2/friendships/create.json", "POST", action, hashMap, null);
		}catch(Exception e){
			try{
				KiteUtils.error("",e);
			}catch(Exception e1){
				KiteUtils.error("",e1);
			}
		}
	}
	
	
	public static String getContent(short action){
		String content ="我正在使用的推酷客户端是个很专业的科技阅读应用，海量内容，智能推荐，值得你下载使用！http://www.reader.example/app";
		// Only the Weibo action code gets the Chinese handle suffix; any other action code falls
		// back to the Latin handle.
		if(action==ACTION_SINA_WEIBO){
			content =content+" (via @示例阅读)";
		}else{
			content =content+" (via @example_reader)";
		}
		return content;
	}
	
	public static void shareSinaWeibo(Context context){
		shareSinaWeibo(context, new DefaultPlatformActionListener());
	}
	
	public static void shareSinaWeibo(Context context,PlatformActionListener listener){
		try{
			
			Platform weibo =new SinaWeibo(context);
			weibo.setPlatformActionListener(listener);
			short action =ACTION_SINA_WEIBO;
			HashMap<String, Object> hashMap =new HashMap<String, Object>();
			hashMap.put("url", "http://static0.reader.example/images/share_mobile.png");
			hashMap.put("status", getContent(ACTION_SINA_WEIBO));
			// The image is referenced by URL, so no local file is uploaded; the outcome reaches
			// the given listener.
			weibo.customerProtocol("https://api.weibo.com/2/statuses/upload_url_text.json", "POST", action, hashMap, null);
			
		}catch(Exception e){
			KiteUtils.error("",e);
		}
	}
	
	
	private static class DefaultPlatformActionListener implements PlatformActionListener{
		
		@Override
		public void onCancel(Platform platform, int action) {
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			
			
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			KiteUtils.error("share failed", throwable);
		}
		
	}
	
}
