/*
 * Hosts one article list fragment whose list type and offline flag come from the launching intent.
 * The activity title is chosen from the same type.
 */
package com.teltera.activity.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.article.fragment.ArticleListFragment;
import com.teltera.activity.base2.BaseFragmentActionbarActivity;
import com.teltera.core.ListCondition;
import com.teltera.util.Constants;

public class ArticleListActivity2 extends BaseFragmentActionbarActivity {

  private int type;
  private boolean isOffline;

  @Override
  protected Fragment createFragment() {
    return ArticleListFragment.newInstance(this, this.type, this.isOffline);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A missing type gives -1, which produces an empty title.
    this.type = getIntent().getIntExtra(Constants.INTENT_TYPE, -1);
    // Only the presence of the extra counts, not its value.
    if(getIntent().hasExtra(Constants.INTENT_OFFLINE)){
      this.isOffline = true;
    }
    // The fields are filled before super.onCreate so they already hold their values if the base
    // class builds the fragment there.
    super.onCreate(savedInstanceState);
    setTopTitle(getTitle(this.type));
  }

  @Override
  protected boolean needSlideBack() {
    return true;
  }

  @Override
  protected boolean hasFlip() {
    // Every list type except the late list has flip enabled.
    return this.type != ListCondition.TYPE_LATE;
  }
  private String getTitle(int type) {
    if (type == ListCondition.TYPE_REC) {
      return "推荐文章";
    } else if (type == ListCondition.TYPE_HOT) {
      return "热门文章";
    } else if (type == ListCondition.TYPE_LATE) {
      return "我的待读";
    } else if (type == ListCondition.TYPE_LIKE) {
      return "我的收藏";
    }

    // Reached for any type not listed, including -1.
    return "";
  }
}
