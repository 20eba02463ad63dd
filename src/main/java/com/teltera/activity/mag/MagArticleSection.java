/*
 * Section row for an issue's articles. The String constructor makes a category header row and the
 * MagArticle constructor makes an article row. isHuodong marks articles whose meta should be shown
 * beside the title.
 */
package com.teltera.activity.mag;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.teltera.core.mag.MagArticle;

import java.io.Serializable;

public class MagArticleSection extends SectionEntity<MagArticle> implements
		Serializable {
	private boolean isHuodong;

	public MagArticleSection(String header) {
		super(true, header);
	}

	public boolean isHuodong() {
		return isHuodong;
	}

	public void setHuodong(boolean isHuodong) {
		this.isHuodong = isHuodong;
	}

	public MagArticleSection(MagArticle t) {
		super(t);
	}

}
