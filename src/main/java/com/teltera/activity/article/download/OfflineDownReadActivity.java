/*
 * Shows the offline-reading list by handing the base action-bar activity an
 * OfflineDownLoadFragment and titling the screen. It also puts an always-visible plus icon in the
 * action bar that opens OfflineDownLoadActivity, where the channels to download are chosen.
 * needSlideBack returns true, and isBackFinished is asked first about each selected menu item.
 */
package com.teltera.activity.article.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class OfflineDownReadActivity extends BaseFragmentActionbarActivity
{

    @Override
    protected Fragment createFragment()
    {
        return OfflineDownLoadFragment.newInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTopTitle("离线阅读");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The item gets the offline-download id so onOptionsItemSelected can recognise it, and an
        // empty title because only the icon is shown.
        MenuItem item = menu.add(Menu.FIRST, RightMenuBase.ID_OFFLINE_DOWNLOAD_CAT, 1, "");
        item.setIcon(ThemeUtils.getActionbarPlus());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // When isBackFinished reports the item handled, nothing else runs. Every other item is
        // also consumed: true is returned even when no branch matched.
        if (isBackFinished(item))
        {
            return true;
        }
        if (item.getItemId() == RightMenuBase.ID_OFFLINE_DOWNLOAD_CAT)
        {
            KiteUtils.startActivity(new Intent(this, OfflineDownLoadActivity.class), this);
        }
        return true;
    }

    @Override
    protected boolean needSlideBack()
    {
        return true;
    }

}
