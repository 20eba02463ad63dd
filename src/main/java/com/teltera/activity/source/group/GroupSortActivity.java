/*
 * Hosts GroupManageRecyclerFragment for sorting groups. It reads the group list and source type
 * from the intent, and its save icon triggers the fragment's submit. doneSubmit sets refresh flags
 * and finishes.
 */
package com.teltera.activity.source.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.core.source.SourceDirList;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.ThemeUtils;

public class GroupSortActivity extends BaseFragmentActionbarActivity {
	
	protected SourceDirList sourceDirList;
	/**
	 * Taken from the "type" extra, which defaults to 0 when absent.
	 */
	private int sourceType;

	
	@Override
	protected Fragment createFragment() {
		return GroupManageRecyclerFragment.newInstance(this, this.sourceType, this.sourceDirList);
	}
	
	public void doneSubmit() {
		// Type 0 flags the user's topics for refresh; any other type flags sites. Both paths also
		// set updateSourceManage.
		if (sourceType == 0) {
			DataUpdateNotifyHandler.setUpdateMyTopics(true);
		} else {
			DataUpdateNotifyHandler.setUpdateMySites(true);
		}
		DataUpdateNotifyHandler.updateSourceManage = true;
		finish0();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// createFragment reads these fields, so they are set before super.onCreate runs.
		this.sourceDirList = (SourceDirList)getIntent().getSerializableExtra(Constants.INTENT_SOURCE);
		this.sourceType = getIntent().getIntExtra("type", 0);
		super.onCreate(savedInstanceState);
		this.setTopTitle("分组排序");
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuItem item = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "");		
		item.setIcon(ThemeUtils.getActionbarSave());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {		
		if (isBackFinished(menuItem)) {
			return true;
		}
		
		if (menuItem.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
			Fragment fragment = this.fragment;
			if (fragment != null) {
				// The hosted fragment must be a GroupManageRecyclerFragment, or this cast throws
				// ClassCastException.
				GroupManageRecyclerFragment fragment0 = (GroupManageRecyclerFragment)fragment;			
				fragment0.submit();
			}
		}
		
		return true;
	}
	

}
