/*
 * Turns a side menu id into the main content fragment and swaps it into the activity's content
 * frame.
 */
package com.teltera.activity.a;

import android.support.v4.app.Fragment;

import com.teltera.activity.article.HotArticleFragment;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.site.MySiteListFragment;
import com.teltera.activity.topic.MyTopicListFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;

public class MainFragmentBuilder {
  /**
   * Only the article, site and topic ids give a fragment; any other id gives null.
   */
  public static Fragment getFragment(int index, BaseActionbarActivity activity) {
    if (index == R.id.article) {
      return HotArticleFragment.newInstance(activity, ListCondition.TYPE_HOT);
    } else if (index == R.id.site) {
      return MySiteListFragment.newInstance(null);
    } else if (index == R.id.topic) {
      return MyTopicListFragment.newInstance(null);
    } else {
      return null;
    }
  }

  /**
   * commit only schedules the transaction, so the fragment may not be attached yet when it is
   * returned.
   */
  public static Fragment updateMainFragment(int index, BaseActionbarActivity activity) {
    Fragment fragment = getFragment(index, activity);

    activity.getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, fragment)
        .commit();

    return fragment;
  }
}
