/*
 * Rewrites article HTML image by image. Each img whose file name doesn't end in .gif and whose src
 * contains the fixed host substring gets a bundled placeholder asset chosen by the current theme;
 * every other img is removed. On any exception the input is logged and returned unchanged.
 */
package com.teltera.util;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YinxiangHtmlParser {

	public static String getDefaultImageName(){
		if(!ThemeUtils.isNightMode()){
			return "article_image.png";
		}
		return "article_image_night.png";
	}

	public static String parse(String html){
		try{
			Element element = Jsoup.parse(html);
			Elements elements= element.getElementsByTag("img");
			for(Element img:elements){
				String src=img.attr("src");
				if(!new File(src).getName().endsWith(".gif") && src.contains("tuicool")){
					img.attr("src", "file:///android_asset/"+getDefaultImageName());
				}else{
					img.remove();
				}
			}
			return element.html();
		}catch(Exception e){
			KiteUtils.error(html, e);
		}
		return html;
	}

}
