/*
 * Rewrites the img tags in article HTML for display. Every image whose src is not a data: URI, or
 * that contains "tuicool", keeps its address in ori_link. Images the article already knows, and
 * that have a width, get a placeholder asset and a width rule; unknown ones are registered on the
 * article. The method returns the serialized document, or the input unchanged if parsing throws.
 */
package com.teltera.util;

import com.teltera.core.ImageInfo;
import com.teltera.core.article.Article;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParser {

	public static String getDefaultImageName() {
		// In night mode the dark placeholder is used, so unloaded images match the theme.
		if (ThemeUtils.isNightMode()) {
			return "article_image_night.png";
		}
		return "article_image.png";
	}

	public static String parse(Article article, String result) {

		try {
			Document doc = Jsoup.parse(result);
			Elements elements = doc.getElementsByTag("img");
			for (Element element : elements) {
				String url = element.attr("src");
				if (url.contains("tuicool")
						|| !url.startsWith("data:")) {
					element.attr("ori_link", url);
					ImageInfo imageInfo = null;
					String imageId = ImageInfo.getTuicoolImageId(url);
					if (imageId != null) {
						imageInfo = article.getImageInfo(imageId);
					}
					if (imageInfo != null) {
						if (imageInfo.getWidth() > 0) {
							imageInfo.setUrl(url);
							element.attr("src", "file:///android_asset/"
									+ getDefaultImageName());
							// Below 200 px the real width is kept, so 150 gives width="150". Wider
							// images scale to 90% on large screens and 95% otherwise, shown as a
							// block.
							if (imageInfo.getWidth() < 200) {
								element.attr("width", imageInfo.getWidth()
										+ "");
							} else {
								if (KiteUtils.isLargeScreen()) {
									element.attr("width", "90%");
								} else {
									element.attr("width", "95%");
								}
								element.attr("style",
										"display:block;clear:both;");
							}
						}
					} else {
						// Reached when the URL yields no image id or when the article has no info
						// for that id.
						article.addImageInfo(new ImageInfo(url));
					}
				}
			}
			return doc.html();
		} catch (Exception exp) {
			KiteUtils.error(result, exp);
		}
		return result;
	}
}
