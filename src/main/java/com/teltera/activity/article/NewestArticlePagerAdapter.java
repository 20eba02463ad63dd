/*
 * Supplies six fixed categories to the article pager for the newest-article list type.
 */
package com.teltera.activity.article;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.core.ListCondition;

public class NewestArticlePagerAdapter extends ArticlePagerAdapter {
  /**
   * Parallel to catIds by index; for example, index 0 pairs the first title with CAT_KEJI.
   */
  private final String[] titles = new String[] {"科技", "创业", "数码", "设计", "技术", "营销"};
  private final int[] catIds = new int[] {ListCondition.CAT_KEJI, ListCondition.CAT_CHUANG_YE,
      ListCondition.CAT_SHUMA, ListCondition.CAT_SHEJI, ListCondition.CAT_JISHU, ListCondition.CAT_YINGXIAO};

  public NewestArticlePagerAdapter(FragmentManager fm, Activity activity) {
    super(fm);
    // The activity must be a BaseActionbarActivity, or this cast throws. Field initializers have
    // run after super(fm), so the arrays are filled if init reads them.
    init((BaseActionbarActivity) activity, ListCondition.TYPE_NEWEST);
  }

  @Override
  protected String[] getTitles() {
    return titles;
  }

  @Override
  protected int[] getCatIds() {
    return catIds;
  }
}
