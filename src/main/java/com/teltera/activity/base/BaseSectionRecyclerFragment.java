/*
 * Base for section-list fragments whose list condition is always a new ArticleListCondition.
 */
package com.teltera.activity.base;

import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;

public abstract class BaseSectionRecyclerFragment extends BaseRecyclerFragment {

	@Override
	protected ListCondition createListCondition() {
		return new ArticleListCondition();
	}
}
