/*
 * Hosts a source-management fragment under an action bar that has a save icon. Pressing the icon
 * casts the hosted fragment to BaseGroupSourceManageFragment and calls submit on it; that fragment
 * calls doneSubmit back here when its save succeeds. Subclasses supply only the title, and the
 * SourceDir comes from the launching intent.
 */
package com.teltera.activity.source;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.source.group.BaseGroupSourceManageFragment;
import com.teltera.core.source.SourceDir;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.ThemeUtils;

public abstract class SourceManageActivity extends BaseFragmentActionbarActivity {
	
	/**
	 * Group being managed, taken from the Constants.INTENT_SOURCE intent extra.
	 */
	protected SourceDir sourceDir;
	
	/**
	 * Raises the updateSourceManage flag in DataUpdateNotifyHandler before finishing, so code that
	 * reads the flag can tell that source data changed.
	 */
	public void doneSubmit() {
		DataUpdateNotifyHandler.updateSourceManage = true;
		finish0();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the field is already set when the base activity's setup
		// runs.
		this.sourceDir = (SourceDir)getIntent().getSerializableExtra(Constants.INTENT_SOURCE);
		super.onCreate(savedInstanceState);
		this.setTopTitle(this.getTopTitle());
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save item reuses the ID_ARTICLE_FILTER id, and onOptionsItemSelected matches on that
		// same id.
		final MenuItem item = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "");		
		item.setIcon(ThemeUtils.getActionbarSave());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
		return super.onCreateOptionsMenu(menu);
	}
	
	protected abstract String getTopTitle();

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {		
		if (isBackFinished(menuItem)) {
			return true;
		}
		
		if (menuItem.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
			Fragment fragment = this.fragment;
			if (fragment != null) {
				// The hosted fragment must be a BaseGroupSourceManageFragment, or this cast throws
				// ClassCastException.
				BaseGroupSourceManageFragment fragment0 = (BaseGroupSourceManageFragment)fragment;			
				fragment0.submit();
			}
		}
		
		// Every item that back handling did not consume is reported as handled, including unknown
		// ids.
		return true;
	}
	

}
