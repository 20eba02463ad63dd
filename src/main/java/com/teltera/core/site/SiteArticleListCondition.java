/*
 * Builds the query string, cache key, source URL and caching rule for one site's article list from
 * inherited paging fields.
 */
package com.teltera.core.site;

import com.teltera.core.source.SourceArticleListCondition;

public class SiteArticleListCondition extends SourceArticleListCondition {

	private static final long serialVersionUID = -8655956988690919366L;
	@Override
	public String getParamString() {
		// With no lastId, or with pn at or below 0, only pn and size are sent. pn=2, lastId "x9"
		// and limit 20 give "?pn=2&last_id=x9&size=20".
		if(this.lastId==null||pn<=0)
			return "?pn="+this.pn+"&size="+this.limit;
		return "?pn="+this.pn+"&last_id="+this.lastId+"&size="+this.limit;
	}

	@Override
	public String getCacheKey(String userid){
		// The key depends only on the site id; userid is ignored.
		return "site_articlelist_"+this.id;
	}

	@Override
	public String getSourceUrl(){
		return "http://www.news-reader.example/sites/"+this.id;
	}


	@Override
	public boolean isCachedList() {
		// 仅缓存未过滤的首页
		return !isFiltered && pn<1&&id!=null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
