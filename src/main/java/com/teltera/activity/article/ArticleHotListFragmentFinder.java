/*
 * Forwards a language code to the HotArticleFragment held in its static hotInstance, or logs an
 * error and does nothing when none has been created yet.
 */
package com.teltera.activity.article;

import com.teltera.util.KiteUtils;

public class ArticleHotListFragmentFinder {

  public static void updateLang(int lang) {
    HotArticleFragment activity = HotArticleFragment.getHotInstance();
    if (activity == null) {
      KiteUtils.error("null activity for updatelang");
      return;
    }
    activity.updateLang(lang);
  }

}
