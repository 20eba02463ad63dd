/*
 * Handles a selected item from the main activity's right-hand menu by comparing its id against
 * RightMenuBase constants in a fixed order, one branch per id. Each branch either changes state in
 * place or starts another activity through KiteUtils.startActivity. Several branches first check
 * DAOFactory.isLogin() and show the login tip instead of acting. The mark-all-read items go
 * through markSourceReadAll, which shows a progress dialog, runs the request through an
 * AsyncRequestHandler and reports the result in its callback. handle returns true on every path,
 * including ids that no branch matches.
 */
package com.teltera.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.teltera.activity.article.ArticleHotListFragmentFinder;
import com.teltera.activity.article.ArticleRecLangActivity;
import com.teltera.activity.article.download.OfflineDownLoadActivity;
import com.teltera.activity.channel.ChannelActivity;
import com.teltera.activity.mag.HomeMagRecyclerFragment;
import com.teltera.activity.mag.MagSettingActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.notification.NotificationTypeListActivity;
import com.teltera.activity.search.SearchWrapperActivity;
import com.teltera.activity.setting.OtherSettingActivity;
import com.teltera.activity.site.HotSiteActivity;
import com.teltera.activity.source.group.SourceGroupFragment;
import com.teltera.activity.topic.HotTopicActivity;
import com.teltera.activity.weekly.WeeklyListActivity;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class OptionsItemSelectedHandler {

  /**
   * Shared between markSourceReadAll and its callback; each call replaces it, so a callback
   * dismisses whichever dialog was built most recently.
   */
  private static ProgressDialog progressDialog;

  /**
   * Stops at the first branch whose id matches and always returns true, so the caller treats every
   * item as consumed; main is the context used for every new intent.
   */
  public static boolean handle(MenuItem item, MainActivityBase main) {

    // The three language items pass fixed codes (1, 2, 0) to the hot article fragment; if no hot
    // fragment exists yet, updateLang only logs an error.
    if (item.getItemId() == RightMenuBase.ID_HOT_ARTICLE_LANG_ZH) {
      ArticleHotListFragmentFinder.updateLang(1);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_HOT_ARTICLE_LANG_EN) {
      ArticleHotListFragmentFinder.updateLang(2);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_HOT_ARTICLE_LANG_ALL) {
      ArticleHotListFragmentFinder.updateLang(0);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_MESSAGE) {
      KiteUtils.startActivity(new Intent(main, NotificationTypeListActivity.class), main);

      return true;
    }

    // The four search items open the same activity and differ only in the INTENT_POSITION extra,
    // which runs from 0 to 3.
    if (item.getItemId() == RightMenuBase.ID_SEARCH) {
      Intent intent = new Intent(main, SearchWrapperActivity.class);
      intent.putExtra(Constants.INTENT_POSITION, 0);
      KiteUtils.startActivity(intent, main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_SEARCH_TOPIC) {
      Intent intent = new Intent(main, SearchWrapperActivity.class);
      intent.putExtra(Constants.INTENT_POSITION, 1);
      KiteUtils.startActivity(intent, main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_SITE_SEARCH) {
      Intent intent = new Intent(main, SearchWrapperActivity.class);
      intent.putExtra(Constants.INTENT_POSITION, 2);
      KiteUtils.startActivity(intent, main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_SEARCH_BOOK) {
      Intent intent = new Intent(main, SearchWrapperActivity.class);
      intent.putExtra(Constants.INTENT_POSITION, 3);
      KiteUtils.startActivity(intent, main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_SITE_CAT_HOT) {

      KiteUtils.startActivity(new Intent(main, HotSiteActivity.class), main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_TOPIC_CAT_HOT) {

      KiteUtils.startActivity(new Intent(main, HotTopicActivity.class), main);
      return true;
    }

    // Requires login; once logged in, the new-group dialog opens only if the main activity's
    // current fragment is a SourceGroupFragment, and otherwise nothing happens.
    if (item.getItemId() == RightMenuBase.ID_TOPIC_MY_MANAGE) {
      if (!DAOFactory.isLogin()) {
        KiteUtils.showToast(KiteUtils.mainActivity, Constants.TIP_LOGIN1);
        return true;
      }
      Fragment fragment = KiteUtils.mainActivity.getFragment();
      if (fragment != null && fragment instanceof SourceGroupFragment) {
        SourceGroupFragment s = (SourceGroupFragment) fragment;
        s.showNewGroupDialog();
      }
      return true;
    }
    // Topics pass type 0 and sites pass type 1; main is cast to MainActivity1 because
    // markSourceReadAll uses its resumeFragment and contentLayoutView.
    if (item.getItemId() == RightMenuBase.ID_TOPIC_MARK_READ) {
      markSourceReadAll((MainActivity1) main, 0);
      return true;
    }
    // Follows the same flow as the topic branch above, but shows the short toast variant.
    if (item.getItemId() == RightMenuBase.ID_SITE_MY_MANAGE) {
      if (!DAOFactory.isLogin()) {
        KiteUtils.showShortToast(KiteUtils.mainActivity, Constants.TIP_LOGIN1);
        return true;
      }
      Fragment fragment = KiteUtils.mainActivity.getFragment();
      if (fragment != null && fragment instanceof SourceGroupFragment) {
        SourceGroupFragment s = (SourceGroupFragment) fragment;
        s.showNewGroupDialog();
      }
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_SITE_MARK_READ) {
      markSourceReadAll((MainActivity1) main, 1);
      return true;
    }

    if (item.getItemId() == RightMenuBase.ID_OFFLINE_DOWNLOAD_CAT) {

      KiteUtils.startActivity(new Intent(main, OfflineDownLoadActivity.class), main);
      return true;
    }
    // Both sort items share this branch, which relies on main.getFragment() being a
    // SourceGroupFragment whenever a sort item is shown.
    if (item.getItemId() == RightMenuBase.ID_TOPIC_SORT || item.getItemId() == RightMenuBase.ID_SITE_SORT) {
      SourceGroupFragment fragment = (SourceGroupFragment) main.getFragment();

      fragment.showGroupSortActivity();
      return true;
    }
    // The help text depends on login state: logged-in users get the three steps plus a closing
    // line, and logged-out users get a lead-in saying login is needed, then the same three steps.
    if (item.getItemId() == RightMenuBase.ID_SOURCE_HELP) {
      String msg = DAOFactory.isLogin() ? "1.点击右上角菜单添加分组和排序分组\n2.长按分组名称管理分组\n3.长按订阅项管理订阅项.\n4.Have fun."
          : "登录后,可通过如下操作管理分组订阅:\n"
              + "1.点击右上角菜单添加分组和排序分组\n" + "2.长按分组名称管理分组\n" + "3.长按订阅项管理订阅项.";
      KiteUtils.showAlertTip(KiteUtils.mainActivity, "提示", msg);
      return true;
    }

    // This branch and the next two require login and otherwise show the short login tip.
    if (item.getItemId() == RightMenuBase.ID_ARTICLE_MENU) {
      if (!DAOFactory.isLogin()) {
        KiteUtils.showShortToast(KiteUtils.mainActivity, Constants.TIP_LOGIN1);
        return true;
      }
      KiteUtils.startActivity(new Intent(main, ChannelActivity.class), main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_ARTICLE_SETTING) {
      if (!DAOFactory.isLogin()) {
        KiteUtils.showShortToast(KiteUtils.mainActivity, Constants.TIP_LOGIN1);
        return true;
      }
      KiteUtils.startActivity(new Intent(main, ArticleRecLangActivity.class), main);
      return true;
    }
    if (item.getItemId() == RightMenuBase.ID_ARTICLE_WEEKLY) {

      if (!DAOFactory.isLogin()) {
        KiteUtils.showShortToast(KiteUtils.mainActivity, Constants.TIP_LOGIN1);
        return true;
      }
      KiteUtils.startActivity(new Intent(main, WeeklyListActivity.class), main);
      return true;
    }

    // Opens magazine settings only when the home magazine fragment instance and its list both
    // exist, passing the list as the "mags" extra; otherwise the item is ignored.
    if (item.getItemId() == RightMenuBase.ID_MAG_SETTING) {
      if (HomeMagRecyclerFragment.instance != null
          && HomeMagRecyclerFragment.instance.homeMagList != null) {

        Intent intent = new Intent(main, MagSettingActivity.class);
        intent.putExtra("mags", HomeMagRecyclerFragment.instance.homeMagList);
        KiteUtils.startActivity(intent, main);
      }

      return true;
    }
    // Unlike the other branches, this one has no return of its own and reaches the final return
    // true, which also covers ids that match no branch.
    if (item.getItemId() == RightMenuBase.ID_MY_SETTING) {
      KiteUtils.startActivity(new Intent(main, OtherSettingActivity.class), main);
    }
    return true;
  }

  /**
   * Shows a progress dialog, then runs markAllRead on the source DAO for the given type; handle()
   * starts the request, and callback receives whatever request() returned.
   */
  private static void markSourceReadAll(final MainActivity1 activity, final int type) {
    progressDialog = KiteUtils.buildProgressDialog(activity, Constants.TIP_SUBMIT_ING);

    AsyncRequestHandler handler = new AsyncRequestHandler(activity, new AsyncCallBack() {

      @Override
      public Object request() {
        return DAOFactory.getSourceDAO(type).markAllRead();
      }

      @Override
      public void callback(Object result) {
        // Any exception from dismiss is ignored, so the result handling below still runs.
        try {
          progressDialog.dismiss();
        } catch (Exception e) {
        }

        // The result is treated as a BaseObject: on success the current fragment is refreshed and
        // a snackbar confirms the sync, and on failure the DAO's error message is shown as a
        // toast.
        BaseObject object = (BaseObject) result;
        if (object.isSuccess()) {
          activity.resumeFragment();
          KiteUtils.showSnackbar(activity.contentLayoutView, "已同步更新");
        } else {
          KiteUtils.showToast(activity, object.getErrorMsg());
        }
      }

    });
    handler.handle();
  }

}
