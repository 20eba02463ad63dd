/*
 * Request parameters for a Tuikan's article list, built from its id and page number, with caching
 * turned off.
 */
package com.teltera.core.kan;

import com.teltera.core.source.SourceArticleListCondition;

public class TuikanArticleListCondition extends SourceArticleListCondition {

	private static final long serialVersionUID = 584610618846664284L;

	@Override
	public String getCacheKey(String urlBase) {
		return null;
	}

	@Override
	public String getSourceUrl() {
		return "http://www.teltera.com/kans/"+id;
	}

	@Override
	public String getParamString() {
		// For pn=3 and limit=20 this gives "?pn=3&size=20"; with limit 0 it gives "?pn=3".
		if(limit>0)
			return "?pn="+pn+"&size="+limit;
		else return "?pn="+pn;
	}
	
	@Override
	public boolean isCachedList() {
		return false;
	}

}
