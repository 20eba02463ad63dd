/*
 * Shows the article list for one topic, site, tuikan or weekly source, all driven by a shared
 * ListCondition. newInstance puts the condition both on the fragment and in its arguments, and
 * initParams falls back to the arguments copy. initView0 reads the unread count that
 * needRefreshStart relies on. getRemoteObjectList picks a DAO by condition type and marks
 * first-page results as read. handlePostExecute0 passes the loaded list to the host activity, and
 * the floating button switches the condition's st mode and reloads from page zero.
 */
package com.teltera.activity.article.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseSourceArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class SourceArticleListFragment  extends BaseArticleListFragment {
	/**
	 * Filled by initView0 only for online topic or site conditions; it stays 0 otherwise, so
	 * needRefreshStart returns false.
	 */
	private int unreadNum = 0;
	FloatingActionButton floatingActionButton;
	
	Snackbar mSnackBar;
	
	public SourceArticleListFragment() {
		// Starts with an empty ArticleList so objectList is never null before the first load
		// finishes.
		objectList = new ArticleList();
	}

	public static SourceArticleListFragment newInstance(BaseActionbarActivity activity,
			ListCondition condition) {
		SourceArticleListFragment articleListFragment = new SourceArticleListFragment();
		articleListFragment.setActivity(activity);
		articleListFragment.setCondition(condition);
		// Also keep the condition as an argument.
		Bundle args = new Bundle();
		// The arguments Bundle survives when the framework rebuilds the fragment through the
		// no-argument constructor, which skips setCondition; initParams reads it back from here.
		args.putSerializable("condition", condition);
		articleListFragment.setArguments(args);
		
		KiteUtils.info("ArticleListFragment condition=" + condition);

		return articleListFragment;
	}

	@Override
	protected void initParams() {
		// An explicitly set condition wins; the arguments copy is only a fallback.
		if (condition == null) {
			condition =  (ListCondition) getArguments()
					.getSerializable("condition");
		}
	}
	
    @Override
    protected void handlePostExecute0(BaseObjectList objectList) {
    	// Both checks must pass, so a plain ArticleList or another host activity leaves this
    	// method doing nothing.
    	if (this.getActivity0() instanceof BaseSourceArticleListActivity && objectList instanceof SourceArticleList) {
    		BaseSourceArticleListActivity activity = (BaseSourceArticleListActivity) getActivity0();
    		SourceArticleList list = (SourceArticleList) objectList;
    		activity.handlePostExecute(list);
			// Only the first page (pn <= 0) of a site list can show the tip, so loading further
			// pages does not repeat the snackbar.
			if (condition != null && condition.getType() == ListCondition.TYPE_SITE && condition.getPn() <= 0) {
				Source source = list.getSource();
				if (source != null && source.isGone()) {
					showSiteStateTip();
				}
			}
    	}
    }

    private void showSiteStateTip() {
    	try {
    		// The Snackbar is kept in a field so the button's listener can dismiss it; any
    		// exception from building it is logged and swallowed, so the list still displays.
    		mSnackBar = KiteUtils.buildSnackbar(layout, "已停止对该站的更新", "知道了", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		    		if (mSnackBar != null) {
		    			mSnackBar.dismiss();
		    		}
				}
			}, 0);
    	} catch (Exception e) {
    		KiteUtils.error("", e);
    	}
    }

	
	@Override
	protected boolean needRefreshStart() {
		return unreadNum > 0;
	}

	@Override
	public boolean needShowUpdateNum() {
		// Update counts are hidden for topic lists and shown for every other type; condition must
		// already be set here.
		return !condition.isTypeTopic();
	}
	
	@Override
	protected void initView0() {
		super.initView0();
		// Offline conditions skip both lookups and keep unreadNum at 0.
		if (!condition.isOffline()) {		
			if (condition.isTypeTopic()) {
				unreadNum = DAOFactory.getTopicDAO().getUnreadNum(condition.getId());
				KiteUtils.info("unreadNum=" + unreadNum);
			} else if (condition.isTypeSite()) {
				unreadNum = DAOFactory.getSiteDAO().getUnreadNum(condition.getId());
				KiteUtils.info("unreadNum=" + unreadNum);
			}
		}
	}
	
	@Override
	protected void initView1() {
		floatingActionButton = (FloatingActionButton) layout.findViewById(R.id.fab);
		if (floatingActionButton != null) {
			KiteUtils.info("condition st=" + condition.getSt() + " lang=" + condition.getLang());
		    // Any st at or below 0 gets the topic_new icon and any positive st gets topic_rec; the
		    // click handler below only ever stores 1 or 0.
		    if (condition.getSt() <= 0) {
		    	floatingActionButton.setImageResource(R.drawable.topic_new);
		    } else {
		    	floatingActionButton.setImageResource(R.drawable.topic_rec);
		    }
		    setFABColor(condition.getSt());
		    
		    // The helper's scroll listener is passed through so list scrolling still reaches it;
		    // the direction callbacks only log.
		    floatingActionButton.attachToListView(listView, new ScrollDirectionListener() {

			    	@Override
					public void onScrollDown() {
			    		KiteUtils.info("onScrollDown()");
					}
			
					@Override
					public void onScrollUp() {
						KiteUtils.info("onScrollUp()");
					}
		    }, activityHelper.getListViewOnScrollListener());
		    
		    floatingActionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    if (condition.getSt() <= 0) {
				    	condition.setSt(1);
				    	floatingActionButton.setImageResource(R.drawable.topic_rec);
				    } else {
				    	condition.setSt(0);
				    	floatingActionButton.setImageResource(R.drawable.topic_new);
				    }
				    
				    setFABColor(condition.getSt());
				    
					// Resetting pn to 0 makes the refresh load the first page in the new mode,
					// which is also the page getRemoteObjectList marks read.
					condition.setPn(0);
					refresh();
				}
			});
		}
	}
	
	/**
	 * Only st == 1 selects the red colors; every other value gets core colors. In night mode the
	 * button keeps whatever colors it had.
	 */
	final void setFABColor(int st) {
		if (!ThemeUtils.isNightMode()) {
			if (st == 1) {
				floatingActionButton.setColorNormal(floatingActionButton
						.getResources().getColor(R.color.red_black));
				floatingActionButton
						.setColorPressed(floatingActionButton.getResources()
								.getColor(R.color.red_black_dark));
			} else {
				floatingActionButton.setColorNormal(floatingActionButton
						.getResources().getColor(R.color.core_color));
				floatingActionButton
						.setColorPressed(floatingActionButton.getResources()
								.getColor(R.color.core_color_black));
			}
		}
	}
	
	@Override
	protected boolean needLoadData() {
		return true;
	}

	@Override
	protected boolean isCard() {
		return false;
	}

	@Override
	public int getLayout() {
		// Only online topics use the layout with the floating button; initView1 finds no fab in
		// the plain list layout and skips its setup.
		if (condition.getType() == ListCondition.TYPE_TOPIC && !condition.isOffline()) {
			return R.layout.topic_article_list;
		} else {
			return R.layout.list;
		}
	}
	
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
		// The refreshed flag comes from the activity if it wants a first refresh. Otherwise the
		// first call sees loadTimes 0, sets false and bumps loadTimes to 1, and every later call
		// sets true.
		if (((BaseSourceArticleListActivity)getActivity0()).needFirstRefresh(condition)) {
			condition.setRefreshed(true);
			KiteUtils.info("getRemoteObjectList needFirstRefresh");
		} else {
			if (loadTimes++ == 0) {
				condition.setRefreshed(false);
			} else {
				condition.setRefreshed(true);
			}
		}
		
		ArticleList list;
		if (condition.getType() == ListCondition.TYPE_TUIKAN) {
			list = DAOFactory.getTuikanDAO().getTuikanArticleList(getActivity0().getApplicationContext(), condition);
		} else if (condition.getType() == ListCondition.TYPE_TOPIC) {
			SourceArticleList spl = DAOFactory.getTopicDAO().getArticleList(
					condition, (AppContext) getActivity0()
							.getApplicationContext());
			
			list = spl;
			// For a non-empty first page, a lang below 0 is replaced by the one the DAO returned.
			// Results not served from cache mark the topic read up to the first article's time.
			if (list.size() >= 1 && condition.getPn() <= 0) {
				if (spl.getCondition() != null && condition.getLang() < 0) {
					condition.setLang(spl.getCondition().getLang());
				}
				
				if (!spl.isCached()) {
					Article article = (Article)spl.get(0);
					DAOFactory.getTopicDAO().markRead(condition.getId(), article.getTime());
				}
			}
		} else if (condition.getType() == ListCondition.TYPE_SITE) {
			SourceArticleList spl = DAOFactory.getSiteDAO().getArticleList(
					condition, (AppContext) getActivity0()
							.getApplicationContext());
			
			list = spl;
			if (list.size() >= 1 && condition.getPn() <= 0) {
				if (!spl.isCached()) {
					Article article = (Article)spl.get(0);
					DAOFactory.getSiteDAO().markRead(condition.getId(), article.getTime());
				}
			}
		} else if (condition.getType() == ListCondition.TYPE_WEEKLY) {
			list = DAOFactory.getWeeklyDAO().getWeeklyArticleList(
					condition.getId(), true, 
					(AppContext) getActivity0().getApplicationContext());
		} else {
			// Unknown types give an empty list instead of null, so callers can always call size().
			list = new ArticleList();
		}
		
		return list;
	}
}
