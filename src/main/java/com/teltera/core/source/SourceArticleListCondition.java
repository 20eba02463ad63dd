package com.teltera.core.source;

import com.teltera.core.ListCondition;

/**
 * Article list of one source; subclasses give the source's web page.
 */
public abstract class SourceArticleListCondition extends ListCondition {
	private static final long serialVersionUID = -2297810416282006893L;

	protected Source source;

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public abstract String getSourceUrl();
}
