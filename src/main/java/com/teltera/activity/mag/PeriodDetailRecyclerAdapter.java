/*
 * Renders an issue's article list. Category header rows show their name, and article rows show the
 * title, greyed once the article URL is in the read history.
 */
package com.teltera.activity.mag;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseSectionRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.mag.MagArticle;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ThemeUtils;

import java.util.List;

public class PeriodDetailRecyclerAdapter extends
		BaseSectionRecyclerAdapter<MagArticleSection, BaseViewHolder> {

	public PeriodDetailRecyclerAdapter(List<MagArticleSection> data) {
		super(R.layout.mag_period_article, R.layout.mag_period_cat_header, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MagArticleSection item) {
		MagArticle article = item.t;

		TextView title = (TextView) helper.getView(R.id.mag_period_article_title);

		if(item.isHuodong()){
			// Rows flagged by isHuodong append the meta in brackets; for example, title "A" with
			// meta "B" shows "A (B)".
			title.setText(article.getTitle() + " (" + article.getMeta() + ")");
		}else{
			title.setText(article.getTitle());
		}

		// Both colours are set explicitly because row views are recycled and would otherwise keep
		// the previous article's colour.
		if (DAOFactory.getArticleReadHistoryDAO().contains(article.getUrl())) {
			title.setTextColor(title.getResources().getColor(
					ThemeUtils.getGrayTextColor()));
		} else {
			title.setTextColor(title.getResources().getColor(
					ThemeUtils.getTextColor()));
		}

		helper.addOnClickListener(R.id.mag_period_article_layout);
	}

	@Override
	protected void convertHead(BaseViewHolder helper, MagArticleSection item) {
		helper.setText(R.id.mag_period_cat_name, item.header);
	}

}
