/*
 * Sets up the navigation drawer's header for a main activity. buildLeftView stores the activity
 * and its NavigationView once, then init wires the login bar in the header to open a home or login
 * screen and picks the header background. init creates the profile loader, and rebuildProfile
 * reuses it later to reload the header's profile.
 */
package com.teltera.activity.a;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.teltera.activity.MyMainActivity2;
import com.teltera.activity.home.NewHomeActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.activity.util.MainUserProfileLoader;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import android.content.Intent;

public class LeftMainViewHandler {
  private NavigationView navigationView;
  private MainUserProfileLoader userProfileLoader;
  private MyMainActivity2 activity;
  private View userLoginLayout;

  /**
   * Only the first call does any work; later calls see navigationView already set and ignore the
   * activity passed in.
   */
  public void buildLeftView(MyMainActivity2 activity) {
    if (navigationView == null) {
      this.activity = activity;
      this.navigationView = activity.getNavigationView();
      init(activity);
    }
  }

  /**
   * Any exception from the reload is caught and dropped, so this never throws, even when called
   * before buildLeftView has created the loader.
   */
  public void rebuildProfile() {
    try {
      userProfileLoader.loadProfile(navigationView.getHeaderView(0), this.activity);
    } catch (Exception e) {
    }
  }

  /**
   * Before Android 5 with a window width of 480 or less, the small header image is used whatever
   * the theme. Otherwise night mode picks the second image and day mode the first.
   */
  private int getLeftHead() {
    if (!KiteUtils.isAndroid5() && KiteUtils.getWindowWidth() <= 480) {
      return R.drawable.left_head_1_small;
    } else if (ThemeUtils.isNightMode()) {
      return R.drawable.left_head_2;
    } else {
      return R.drawable.left_head_1;
    }
  }

  private void init(final Activity activity) {
    View headerLayout = navigationView.getHeaderView(0);
    this.userLoginLayout = headerLayout.findViewById(R.id.left_login_bar);

    // The header layout may lack the login bar, in which case no click handler or background is
    // set.
    if(this.userLoginLayout != null){
      this.userLoginLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The login state is read at click time, so each tap goes to the screen that fits the
          // current state.
          if (DAOFactory.isLogin()) {
            KiteUtils.startActivity(new Intent(activity, NewHomeActivity.class), activity);
          } else {
            KiteUtils.startActivity(new Intent(activity, SocialLoginActivity.class), activity);
          }
        }
      });

      this.userLoginLayout.setBackgroundResource(getLeftHead());
    }

    userProfileLoader = new MainUserProfileLoader();
    userProfileLoader.loadProfile(userLoginLayout, activity);
  }
}
