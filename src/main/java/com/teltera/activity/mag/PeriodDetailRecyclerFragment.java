/*
 * Shows one magazine issue as categories of articles under a collapsing app bar. newInstance fills
 * id, type, name and source, and getRemoteObjectList loads the issue, records the magazine time
 * and flattens the categories into header and article sections. createAdapter copies those
 * sections into data, which onItemChildClick0 indexes by position. Article clicks either open
 * external links in a browser or build a one-article list for ArticleMeizuDetailActivity.
 * initRefreshLayout sets up the header picture, the toolbar, the status bar tint and app-bar
 * control of pull-to-refresh.
 */
package com.teltera.activity.mag;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.details.ArticleDetailThemeUtils;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseSectionRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.mag.MagArticle;
import com.teltera.core.mag.MagArticleList;
import com.teltera.core.mag.MagPeriod;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class PeriodDetailRecyclerFragment extends
		BaseSectionRecyclerFragment {

	public PeriodDetailRecyclerFragment() {
		super();
	}

	@Override
	protected boolean needShowLoadingDataState() {
		return false;
	}

	private AppBarLayout appBarLayout;
	private MagPeriod magPeriod;

	/**
	 * source holds the magazine name, the fourth argument of newInstance. The first keyword it
	 * contains picks the header picture, and a null or unmatched name falls back to mag_program.
	 */
	private int getImageSrc() {
		if (source != null) {
			if (source.contains("设计")) {
				return R.drawable.mag_design;
			} else if (source.contains("科技")) {
				return R.drawable.mag_tech;
			} else if (source.contains("创业")) {
				return R.drawable.mag_startup;
			}
		}
		return R.drawable.mag_program;
	}
	@Override
	protected void initRefreshLayout(View rootView, int headerHeight) {
		super.initRefreshLayout(rootView, headerHeight);
		appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
		TextView nameView = (TextView) rootView.findViewById(R.id.name);
		// name is the issue name, the last argument of newInstance.
		nameView.setText(name);

		final ImageView imageView = (ImageView) rootView.findViewById(R.id.topic_image);
		if(getImageSrc() != 0){
			imageView.setImageDrawable(imageView.getResources().getDrawable(getImageSrc()));
		}

		if (swipeRefreshLayout != null) {
			// The refresh spinner scales as it moves from -20 to 100 pixels.
			swipeRefreshLayout.setProgressViewOffset(true, -20, 100);

			// only allow pull-to-refresh while the app bar is fully expanded
			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout,
						int verticalOffset) {
					// The offset is 0 when the bar is fully expanded and negative as it collapses;
					// for example, -40 after scrolling up 40 pixels disables refreshing.
					if (verticalOffset >= 0) {
						swipeRefreshLayout.setEnabled(true);
					} else {
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}

		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// The toolbar title is left empty; the issue name is shown by nameView instead.
		toolbar.setTitle("");
		if (ThemeUtils.isNightMode()) {
			toolbar.setPopupTheme(R.style.ThemeOverlay_Kite_Night);
		} else {
			toolbar.setPopupTheme(R.style.ThemeOverlay_Kite);
		}
		getActivity0().setSupportActionBar(toolbar);

		// Tints the status bar with the colour from ThemeUtils.getStatusBarColor.
		SystemBarTintManager mTintManager = new SystemBarTintManager(
				getActivity0());
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintColor(getResources().getColor(
				ThemeUtils.getStatusBarColor()));
	}

	@Override
	public int getLayout() {
		return R.layout.mag_detail_recycler;
	}

	public static PeriodDetailRecyclerFragment newInstance(
			BaseActionbarActivity activity, String id, int type, String source,
			String name) {
		PeriodDetailRecyclerFragment fragment = new PeriodDetailRecyclerFragment();
		fragment.setActivity(activity);
		fragment.id = id;
		fragment.type = type;
		fragment.name = name;
		fragment.source = source;
		// Only id and type go into the arguments; name and source live only in the fields.
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putString("id", id);
		fragment.setArguments(data);

		return fragment;
	}

	@Override
	protected void initParams() {
		// Restores id and type from the arguments, the only values the arguments carry.
		id = getArguments().getString("id");
		type = getArguments().getInt("type");
	}

	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
		if (objectList != null && objectList.size() > 0) {
			// The adapter is built over this same list, so click positions line up with indexes in
			// data.
			data = new ArrayList<MagArticleSection>(objectList.gets());
		} else {
			data = new ArrayList<MagArticleSection>();
		}
		PeriodDetailRecyclerAdapter adapter = new PeriodDetailRecyclerAdapter(data);

		return adapter;
	}

	private List<MagArticleSection> data;

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext app) {
		MagPeriod rst = DAOFactory.getMagDAO().getPeriod(id, type);
		BaseObjectList result = rst;
		// On success the magazine's time is recorded under its type. On failure the raw MagPeriod
		// goes back to the base class unchanged.
		if (rst.isSuccess()) {
			SharedPreferenceManager.setMagTime(type, app);
			List<MagArticleSection> sections = new ArrayList<MagArticleSection>();
			// Each category yields a header row followed by its articles, so a category with 3
			// articles gives 4 rows. Every article copies its category's name and the "活动" check
			// for that category.
			for(MagArticleList item: (List<MagArticleList>) rst.gets()){
				boolean huodongChecked = item.getName().contains("活动") ;
				sections.add(new MagArticleSection(item.getName()));
				for(MagArticle article: item.gets()){
					MagArticleSection section = new MagArticleSection(article);
					section.header = item.getName();
					section.setHuodong(huodongChecked);
					sections.add(section);
				}
			}

			// Kept so that clicks on outside links can pass the issue URL as their origin.
			magPeriod = rst;
			result = new SimpleObjectList<MagArticleSection>(sections);
		}
		return result;
	}

	@Override
	public void loadData() {
		new RecyclerDataLoadTask()
				.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
	}

	private String id, name;
	private int type;
	private String source;
	@Override
	protected void onItemChildClick0(BaseQuickAdapter adapter, View view,
			int position) {
		KiteUtils.info("simpleOnItemClick pos=" + position);

		MagArticleSection homeMagSection = data.get(position);

		if (!homeMagSection.isHeader) {
			MagArticle magArticle = homeMagSection.t;
			KiteUtils.info("MagArticle:" + magArticle);
			TextView title = (TextView) view
					.findViewById(R.id.mag_period_article_title);
			// Greys the title at once when the article is not yet in the read history, without
			// waiting for a rebind.
			if (!DAOFactory.getArticleReadHistoryDAO().contains(
					magArticle.getUrl())) {
				title.setTextColor(title.getResources().getColor(
						ThemeUtils.getGrayTextColor()));
			}
			if (magArticle.isOutLink()) {
				// URLs containing "jd.com" go to an external browser. Other outside links open
				// through openBrowser with the issue URL as origin, or with null if magPeriod has
				// not been set.
				if(magArticle.getUrl().contains("jd.com")){
					KiteUtils.openExtUrlInBrowser(magArticle.getUrl(), getActivity0());
				}else{
					String originUrl = null;
					if(magPeriod != null){
						originUrl = magPeriod.getUrl();
					}
					KiteUtils.openBrowser(getActivity0(),
							magArticle.getUrl(), originUrl);
				}
			} else {
				Intent i = new Intent(getActivity0(),
						ArticleMeizuDetailActivity.class);
				// The detail screen is given a list and a position, so the single article is
				// wrapped in a one-item ArticleList at position 0, with its URL used as the
				// article id.
				Article article = new Article();
				article.setId(magArticle.getUrl());
				article.setTitle(magArticle.getTitle());
				ArticleList list = new ArticleList();
				list.add(article);
				i.putExtra(Constants.INTENT_OBJECT_LIST, (ArticleList) list);
				i.putExtra(Constants.INTENT_POSITION, 0);
				i.putExtra(Constants.INTENT_SOURCE, article);

				ArticleDetailThemeUtils.generateHeadColor();

				KiteUtils.startActivity(i, getActivity0());
			}
		}

	}
}
