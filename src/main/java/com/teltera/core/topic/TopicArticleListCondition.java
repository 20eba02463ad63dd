/*
 * Request condition for a topic's article list. It builds the query string from pn, lang, st and
 * an optional size, the per-topic URL, and a cache key based on the topic id.
 */
package com.teltera.core.topic;

import com.teltera.core.source.SourceArticleListCondition;

public class TopicArticleListCondition extends SourceArticleListCondition {

	private static final long serialVersionUID = 1790702432770400956L;

	@Override
	public String getCacheKey(String key) {
		return "topic_articlelist_" + id;
	}

	@Override
	public String getParamString() {
		// size is added only for a positive limit: pn 0 with limit 20 gives
		// "?pn=0&lang=…&st=…&size=20".
		if (limit > 0) {
			return "?pn=" + pn + "&lang=" + getParamLang()
					+ "&st=" + st + "&size=" + limit;
		} else {
			return "?pn=" + pn + "&lang=" + getParamLang() + "&st="
					+ st;
		}
	}

	@Override
	public String getSourceUrl() {
		return "http://www.reader.example/topics/" + id;
	}

	@Override
	public boolean isCachedList() {
		if (isFiltered) {
			return false;
		}
		// Only unfiltered first-page requests (pn below 1) for a known id are cached.
		return pn < 1 && id != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
