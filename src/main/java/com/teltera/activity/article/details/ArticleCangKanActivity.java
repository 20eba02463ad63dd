/*
 * Screen for saving an article into one of the user's tuikan, hosting
 * ArticleCangKanRecyclerFragment. The article is read from the intent, and the fragment is created
 * with it. The save menu item calls the fragment's handleCang, and getIntentResult then reports
 * the fragment's like flag and chosen tuikan back to the caller.
 */
package com.teltera.activity.article.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.core.article.Article;
import com.teltera.core.kan.TuikanList;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

/**
 * 收藏推刊
 */
public class ArticleCangKanActivity  extends BaseFragmentActionbarActivity{
	
	private Article article;

	@Override
	protected Fragment createFragment() {
		return ArticleCangKanRecyclerFragment.newInstance(this, article);
	}

	@Override
	protected Intent getIntentResult() {
		Intent intent = new Intent();
        // The result carries the "like" flag, and also "kan", the chosen tuikan's name, but only
        // when it was liked and the tuikan was found.
        ArticleCangKanRecyclerFragment tmp = (ArticleCangKanRecyclerFragment)fragment;
        intent.putExtra("like", tmp.isLiked());
        if( tmp.isLiked() ){
     	   if( tmp.getTuikan()!=null)
     	     intent.putExtra("kan", tmp.getTuikan().getName());
        }
		return intent;
	}

	@Override
	protected boolean needSlideBack(){
		  // Slide-back is enabled for the white detail background or for night mode, and disabled
		  // otherwise.
		  if( ArticleDetailThemeUtils.isWhiteDetailBackground(this)  ){
				return true;
		  }
		  if( ThemeUtils.isNightMode() )
			  return true;

		  return false;
	 }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The article is read before super.onCreate, so the field is already set when the base
			// class's creation runs.
			article = (Article) getIntent().getSerializableExtra(Constants.INTENT_SOURCE);
			
			super.onCreate(savedInstanceState);
			setTopTitle("收藏到推刊");
		}catch(Throwable e){
			// Any Throwable, including one from super.onCreate, is logged instead of thrown.
			KiteUtils.warn("", e);
		}
		 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// ID_ARTICLE_FILTER is the id of the save action here, and onOptionsItemSelected checks
		// the same id.
		MenuItem item = menu.add(Menu.FIRST, RightMenuBase.ID_ARTICLE_FILTER, 1, "");
		item.setIcon(ThemeUtils.getActionbarSave());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	       if( this.isBackFinished(item) ) return true;
	       if ( item.getItemId() == RightMenuBase.ID_ARTICLE_FILTER ) {
	             ArticleCangKanRecyclerFragment tmp = (ArticleCangKanRecyclerFragment) this.fragment;
	             tmp.handleCang();
	       }
	
	       // Returns true for every item once the back check has passed.
	       return true;
	}

	@Override
	protected int getResultCode() {
		return 2;
	}


	/**
	 * Passes the new list to the fragment, which applies it through its message handler.
	 */
	public void updateNewTuikanList(TuikanList tuikanList) {
		ArticleCangKanRecyclerFragment tmp = (ArticleCangKanRecyclerFragment) this.fragment;
		tmp.updateNewTuikanList(tuikanList);
	}
	
}
