/*
 * Hosts a HomeMagFragment under the title 周刊 and puts an always-visible settings icon in the
 * action bar. Any menu selection that isBackFinished does not handle opens MagSettingActivity. The
 * fragment's current list goes with it under "mags".
 */
package com.teltera.activity.mag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.activity.base2.BaseFragmentActionbarActivity;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class HomeMagActivity extends BaseFragmentActionbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTopTitle("周刊");

    }

    @Override
    protected Fragment createFragment() {
        return HomeMagFragment.newInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submenu has an empty title; its item exists only to carry the settings icon.
        SubMenu subMenu = menu.addSubMenu("");

        MenuItem item = subMenu.getItem();
        item.setIcon(ThemeUtils.getActionbarSetting());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }



    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isBackFinished(item)) {
            // This cast holds because createFragment always returns a HomeMagFragment.
            HomeMagFragment magFragment = (HomeMagFragment) this.fragment;

            Intent intent = new Intent(this, MagSettingActivity.class);
            intent.putExtra("mags", magFragment.getObjectList());
            KiteUtils.startActivity(intent, this);
        }
        // Returns true in both cases, so the selection is always marked as handled.
        return true;
    }
}
