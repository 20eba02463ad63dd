package com.teltera.core;

/**
 * What a share sends: each platform takes the fields it supports.
 */
public class ShareContent {
	private String id;
	private String title;
	private String text;
	private String fullText;
	private String url;
	private String weixinUrl;
	private String weixinImage;
	private String weixinSummary;
	private String sourceImg;
	private String sinaWeiboShareText;
	private String qqWeiboShareText;
	private String[] images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFullText() {
		return fullText;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWeixinUrl() {
		return weixinUrl;
	}

	public void setWeixinUrl(String weixinUrl) {
		this.weixinUrl = weixinUrl;
	}

	public String getWeixinImage() {
		return weixinImage;
	}

	public void setWeixinImage(String weixinImage) {
		this.weixinImage = weixinImage;
	}

	public String getWeixinSummary() {
		return weixinSummary;
	}

	public void setWeixinSummary(String weixinSummary) {
		this.weixinSummary = weixinSummary;
	}

	public String getSourceImg() {
		return sourceImg;
	}

	public void setSourceImg(String sourceImg) {
		this.sourceImg = sourceImg;
	}

	public String getSinaWeiboShareText() {
		return sinaWeiboShareText;
	}

	public void setSinaWeiboShareText(String sinaWeiboShareText) {
		this.sinaWeiboShareText = sinaWeiboShareText;
	}

	public void setQQWeiboShareText(String qqWeiboShareText) {
		this.qqWeiboShareText = qqWeiboShareText;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
