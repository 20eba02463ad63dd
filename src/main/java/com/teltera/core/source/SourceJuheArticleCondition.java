package com.teltera.core.source;

import com.teltera.core.ListCondition;

/**
 * Merged article list of a source group. resultCode is the server's position marker from the
 * previous page and is sent back with the next request.
 */
public class SourceJuheArticleCondition extends ListCondition {
	private static final long serialVersionUID = 5518842460563375217L;

	private String resultCode;

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String getParamString() {
		return "?pn=" + pn + "&lang=" + getParamLang() + "&last_time=" + lastTime + "&code="
				+ (resultCode == null ? "" : resultCode) + "&size=" + limit;
	}

	@Override
	public String getCacheKey(String postfix) {
		return null;
	}
}
