package com.teltera.activity.source;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceJuheArticleCondition;
import com.teltera.util.ThemeUtils;

public class JuheArticleRecyclerNewFragment extends JuheArticleRecyclerFragment {

	private AppBarLayout appBarLayout;
	private SourceDir sourceDir;
	
	public static JuheArticleRecyclerNewFragment newInstance(BaseActionbarActivity activity, SourceJuheArticleCondition condition, SourceDir sourceDir){
		JuheArticleRecyclerNewFragment fragment = new JuheArticleRecyclerNewFragment();
		fragment.initFragment0(activity, condition);
		// sourceDir is not put into the arguments, so a recreated fragment has it null and the
		// name text stays unset.
		fragment.sourceDir = sourceDir;
		return fragment;
	}
	
	public JuheArticleRecyclerNewFragment(){
		super();
		objectList = new ArticleList();
	}
	
	@Override
	public int getLayout() {
		return R.layout.juhe_article_list_new;
	}
	
	@Override
	protected void initRefreshLayout(View view, int sourceType) {
		super.initRefreshLayout(view, sourceType);
		
		// The layout must contain R.id.app_bar whenever a swipe layout exists; appBarLayout is
		// used without a null check.
		appBarLayout = (AppBarLayout)view.findViewById(R.id.app_bar);
		
		if (swipeRefreshLayout != null) {
			// Places the refresh spinner from -20 to 100 px so it shows below the app bar.
			swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
			
			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					// Pull-to-refresh is on only while the app bar is fully expanded (offset 0).
					// Any collapse gives a negative offset and turns it off.
					if(verticalOffset >= 0){
						swipeRefreshLayout.setEnabled(true);
					} else{
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}
		
		TextView nameTextView = (TextView)view.findViewById(R.id.name);
		if(sourceDir != null){
			nameTextView.setText(sourceDir.getName());
		}
		
		Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// The title is blank because the source name is shown in the R.id.name text view.
		toolbar.setTitle("");
		
		if(ThemeUtils.isNightMode()){
			toolbar.setPopupTheme(R.style.ThemeOverlay_Kite_Night);
		} else{
			toolbar.setPopupTheme(R.style.ThemeOverlay_Kite);
		}
		
		// This toolbar becomes the host activity's action bar, replacing any earlier one.
		getActivity0().setSupportActionBar(toolbar);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(getActivity0());
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(ThemeUtils.getStatusBarColor()));
	}
	
	@Override
	protected boolean needShowLoadingDataState(){
		return false;
	}
}
