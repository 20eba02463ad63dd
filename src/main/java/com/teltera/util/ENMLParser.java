/*
 * Converts an HTML fragment into a restricted markup. Only whitelisted tags are copied, without
 * attributes; anchors keep only their href; images become en-media elements carrying the MD5 hex
 * of the loaded bitmap's compressed bytes. parse wraps the input in a document and walks the first
 * body element recursively through buildHtml, and the root element also receives a paragraph
 * linking the title. If anything throws, parse returns KiteUtils.getEverNoteShareText of the raw
 * input instead.
 */
package com.teltera.util;

import android.graphics.Bitmap;

import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;

public class ENMLParser {

	private static String tagFormat = "a|abbr|b|blockquote|br|caption|center|cite|code|dd|div|dl|dt|em|font|h1|h2|h3|h4|h5|hr|i|img|li|ol|p|pre|small|span|strong|sub|sup|table|tbody|td|tfoot|th|thead|tr|tt|ul";
	private static Set<String> tags = new HashSet<String>();

	static {
		String[] tagArr = tagFormat.split("\\|");
		for (String tag : tagArr) {
			tag = tag.trim();
			if (!tag.isEmpty()) {
				tags.add(tag);
			}
		}
	}

	private static byte[] bitmapToByte(String url, Bitmap bitmap) {
		Bitmap.CompressFormat cf = Bitmap.CompressFormat.PNG;
		// Any URL containing ".jpg" is re-encoded as JPEG and every other URL as PNG, at quality
		// 100, so the hash depends on the bitmap and the chosen format.
		if (url.contains(".jpg")) {
			cf = Bitmap.CompressFormat.JPEG;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(cf, 100, baos);
		byte[] hashBytes = baos.toByteArray();
		return hashBytes;
	}

	private static void buildHtml(Element element, StringBuilder sb,
			int indentation, String category, String title) {
		String tag = element.nodeName();

		// A tag outside the whitelist is dropped together with all its children and text, not just
		// the tag itself.
		if (!tags.contains(tag)) {
			KiteUtils.info("not valid " + tag);
			return;
		}

		if (tag.equals("a")) {
			String url = element.attr("href");
			// An anchor without an href is dropped whole, children included.
			if (url == null || url.isEmpty()) {
				return;
			}
			sb.append("<a href=\"" + escapeXml(url) + "\">");

		} else if (tag.equals("img")) {
			String url = element.attr("src");
			if (url != null && !url.isEmpty()) {
				try {
					// An image is emitted only if a main activity exists and the image loads
					// synchronously. Otherwise, or on any exception, the img produces nothing.
					if (KiteUtils.mainActivity != null) {
						Bitmap bitmap = KiteImageLoader
								.getInstance()
								.loadSync(KiteUtils.mainActivity, url,
										ImageType.HTML, true);
						if (bitmap != null) {
							byte[] hashBytes = bitmapToByte(url, bitmap);
							MessageDigest message = MessageDigest
									.getInstance("MD5");
							byte[] digest_Bytes = message.digest(hashBytes);
							String hexstr = bytesToHexString(digest_Bytes);
							// An MD5 digest is 16 bytes, so the hex string here is 32 characters
							// long.
							if (hexstr.length() > 1) {
								sb.append("<en-media type=\""
										+ getImageType(url) + "\" hash=\""
										+ hexstr + "\"/>");
								KiteUtils.info("build image url " + url + " len="
										+ hexstr.length() + " len2="
										+ hashBytes.length + " len3="
										+ digest_Bytes.length);
							}
						}
					}
				} catch (Exception exp) {

				}
			}
			// img is treated as empty: its children are not walked and no closing tag is written.
			return;
		} else {
			sb.append("<" + tag + ">");
		}

		List<Node> nodes = element.childNodes();

		if (nodes != null && !nodes.isEmpty()) {
			for (Node node : nodes) {
				if (node instanceof TextNode) {
					// Text is trimmed, so spaces between inline runs are lost. For example, "a
					// <b>b</b>" becomes "a<b>b</b>".
					String text = ((TextNode) node).text().trim();
					if (!text.isEmpty()) {
						sb.append(escapeXml(text));
					}
				} else if (node instanceof Element) {
					buildHtml((Element) node, sb, indentation + 1, category,
							title);
				}
			}
		}
		// Only the root element, at depth 0, gets the link paragraph, placed just before its
		// closing tag. The title is used as both the href and the link text.
		if (indentation == 0) {
			sb.append("<p>文章链接： <a href=\"" + escapeXml(title) + "\">" + escapeXml(title)
					+ "</a></p>");
		}
		sb.append("</" + tag + ">");

	}

	/**
	 * Each byte is masked to 0..255 and zero-padded to two hex digits, so 0x0A becomes "0a" and -1
	 * becomes "ff". Null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer("");
		if (bArray == null || bArray.length <= 0)
			return null;
		for (int i = 0; i < bArray.length; i++) {
			int v = bArray[i] & 0xFF;
			String sTemp = Integer.toHexString(v);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp);
		}
		return sb.toString();
	}

	private static String getImageType(String url) {
		if (url.contains(".jpg")) {
			return "image/jpg";
		}
		return "image/png";
	}

	/**
	 * & is replaced first so that the entities added by the later replacements are not escaped a
	 * second time.
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String parse(String result, String category, String title) {
		try {
			// title is passed as the base URI. child(0) throws when the body has no element, which
			// sends control to the fallback.
			Document doc = Parser.parse("<html><head></head><body>" + result
					+ "</body></html>", title);
			Element element = doc.body().child(0);
			StringBuilder sb = new StringBuilder();
			buildHtml(element, sb, 0, category, title);
			String ret = sb.toString();
			if (ConfigUtils.isDebugged()) {
				KiteUtils.info("parse result=" + ret);
			}
			return ret;
		} catch (Exception exp) {
			KiteUtils.error("", exp);
			return KiteUtils.getEverNoteShareText(result);
		}
	}

}
