/*
 * Maps side menu ids to right-menu tab ids and activity types back to side menu ids.
 */
package com.teltera.activity.a;

import com.teltera.activity.ActivityType;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;

public class MyMainUtils {

  /**
   * Unknown menu ids give 0. For example, R.id.late maps to ID_ARTICLE_CAT_LATE.
   */
  public static int getTabIdByMenuId(long menuId) {
    int tabId = 0;

    if (menuId == R.id.article) {
      tabId = RightMenuBase.ID_ARTICLE_CAT_HOT;
    } else if (menuId == R.id.cang) {
      tabId = RightMenuBase.ID_ARTICLE_CAT_LIKE;
    } else if (menuId == R.id.late) {
      tabId = RightMenuBase.ID_ARTICLE_CAT_LATE;
    } else if (menuId == R.id.other) {
      tabId = RightMenuBase.ID_OTHER_CAT;
    } else if (menuId == R.id.offline) {
      tabId = RightMenuBase.ID_OFFLINE_DOWNLOAD_CAT;
    } else if (menuId == R.id.mag) {
      tabId = RightMenuBase.ID_MAG_HOME;
    }

    return tabId;
  }

  /**
   * This is the reverse lookup for the same six menu items. For example, ActivityType.LateArticle
   * gives R.id.late, and getTabIdByMenuId then turns that into ID_ARTICLE_CAT_LATE. Types not
   * listed give 0.
   */
  public static long getSideCheckedId(ActivityType type) {
    return ((type == ActivityType.HotArticle) ? R.id.article :
        (type == ActivityType.CangArticle) ? R.id.cang :
            (type == ActivityType.LateArticle) ? R.id.late :
                (type == ActivityType.OfflineDownload) ? R.id.offline :
                    (type == ActivityType.Other) ? R.id.other :
                        (type == ActivityType.Mag) ? R.id.mag : 0);
  }


}
