/*
 * Activity with a navigation drawer shown inside the base action-bar activity's toolbar. It sets
 * the layout, title and drawer icon, then links an ActionBarDrawerToggle to the DrawerLayout, so
 * that opening or closing the drawer rebuilds the options menu. The base class's flip behaviour is
 * turned off, and no click listener is given for the empty layout.
 */
package com.teltera.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.util.KiteUtils;

@Deprecated
public class MyMainActivity3 extends BaseActionbarActivity {

    protected ActionBarDrawerToggle mDrawerToggle;

    protected DrawerLayout          mDrawerLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.main3;
    }

    protected void setupStatusbar1() {
        // Translucent navigation is set only from API 19 and only where KiteUtils reports a smart
        // bar; nothing in this class calls this method.
        if(Build.VERSION.SDK_INT >= 19 && KiteUtils.hasSmartBar()) {
            setTranslucentNavigation(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasFlip(false);
        setTopTitle("推酷");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setActionBarIcon(R.drawable.ic_ab_drawer);
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.core_color_black));
        mDrawerToggle = new ActionBarDrawerToggle(this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,  /* toolbar hosting the drawer indicator */
                R.string.app_name,  /* "open drawer" description for accessibility */
                R.string.app_name  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                // Invalidating the menu lets it be created again to match the drawer's open or
                // closed state.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return null;
    }
}
