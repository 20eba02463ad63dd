/*
 * An article list that also carries the Source it belongs to. After the inherited JSON parsing
 * succeeds, the source comes from the "site" object if present. Otherwise it comes from the
 * "weekly" object, with a name built from its time, or else from the whole response.
 */
package com.teltera.core.source;

import com.teltera.core.BaseObject;
import com.teltera.core.article.ArticleList;
import com.teltera.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含频道信息的订阅列表
 */
public class SourceArticleList extends ArticleList {

	/**
	 * The initializer runs in every constructor, so getSource() is non-null even for error lists.
	 */
	private Source source = new Source();

	private static final long serialVersionUID = 2104212156655203038L;

	public SourceArticleList() {
	}

	public SourceArticleList(SourceArticleList list) {
		super(list);
		// Shares the same Source instance with the copied list rather than copying it.
		this.source = list.source;
	}

	public Source getSource() {
		return this.source;
	}

	public SourceArticleList(Throwable r, String errorInfo) {
		super(r, errorInfo);
	}

	public SourceArticleList(int errorNo, String errorInfo) {
		super(errorNo, errorInfo);
	}

	public static SourceArticleList getDefaultErrorList() {
		SourceArticleList list = new SourceArticleList(BaseObject.ERROR_SHIT,
				Constants.ERROR_MESSAGE_SHIT);
		return list;
	}

	public static SourceArticleList getBadNetWorkList() {
		SourceArticleList list = new SourceArticleList(BaseObject.ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
		return list;
	}

	public SourceArticleList(JSONObject obj) throws JSONException {
		super(obj);
		// Source's parser requires "id". A successful response with no "site", no "weekly" and no
		// top-level id therefore throws JSONException here.
		if (this.isSuccess()) {
			if (obj.has("site")) {
				this.source = new Source(obj.getJSONObject("site"));
			} else if (obj.has("weekly")) {
				this.source = new Source(obj.getJSONObject("weekly"));
				this.source.buildWeeklyName();
			} else
				this.source = new Source(obj);
		}
	}

	@Override
	public String toString() {
		return "TopicArticleList [topic=" + source + ", hasNext=" + hasNext
				+ ", condition=" + condition + " size=" + this.size() + "]";
	}
}
