/*
 * Shows hot sites in two panes: a category list on the left and the selected category's sites on
 * the right, with an optional English-only filter. updateRight loads one category asynchronously
 * and returns the cached list from catHotSitesMap when that category was loaded before. The first
 * successful response also builds the left pane from its nav list. currentCatId keeps late
 * responses from replacing the current category's list. lang and getCurrentSiteList decide which
 * list the right pane, row clicks and follow-state refreshes all work on.
 */
package com.teltera.activity.site;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.search.SearchWrapperActivity;
import com.teltera.activity.source.SourceListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.ListCondition;
import com.teltera.core.site.SiteListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HotSiteActivity extends BaseActionbarActivity
{
	private HotSiteCatListAdapter leftAdapter;
	
	private SourceListAdapter rightAdapter;
	
	private ListCondition condition;
	
	private SourceList siteList;
	
	private SourceList enSiteList;
	
	private ListView leftListView;
	
	private ListView rightListView;
	
	/**
	 * Holds each category's loaded list under the id in its response, so returning to a category
	 * skips the network request; it is written in the callback and read in request().
	 */
	private Map<Integer, SourceList> catHotSitesMap = new ConcurrentHashMap<Integer, SourceList>();
	
	/**
	 * The starting value -1 is treated like 0 by getCurrentSiteList, which then returns the full
	 * list.
	 */
	private int lang = -1; //0 全部  2 英文 ；语言改变的时候，重置该值；
	
	private SourceList catList;
	
	/**
	 * Set at the start of each updateRight call; a response whose category no longer matches it is
	 * cached but not shown.
	 */
	private int currentCatId;
	    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTopTitle("订阅站点");
		leftListView = (ListView)findViewById(R.id.left_menu);
		// Both panes stay hidden until the first successful response fills them.
		leftListView.setVisibility(View.GONE);
		rightListView = (ListView)findViewById(R.id.content);
		rightListView.setVisibility(View.GONE);
		condition = new SiteListCondition();
		// Category 0 is the first load, and its response supplies the category list for the left
		// pane.
		updateRight(0);
	}
	
	@Override
	protected boolean needSlideBack()
	{
		return true;
	}
	
	private void updateRight(final int catId)
	{
		 currentCatId = catId;
		 AsyncCallBack callBack = new AsyncCallBack()
		 {
			@Override
			public void callback(Object arg0)
			{
				SourceList asyncObject = (SourceList) arg0;
				
				if(asyncObject.isSuccess())
				{
					// A null leftAdapter means this is the first successful response, so the left
					// pane is built once from its nav list; nav lists in later responses are
					// ignored.
					if(leftAdapter == null)
					{
						catList = asyncObject.getNavSourceList();
						
						//设置第一个为默认值
						catList.updateSelected(0);
						
						leftAdapter = new HotSiteCatListAdapter(HotSiteActivity.this, catList,
								R.layout.site_hot_cat_item);
						leftListView.setAdapter(leftAdapter);
						leftListView.setVisibility(View.VISIBLE);
						//设置分隔条可见  
						findViewById(R.id.sep).setVisibility(View.VISIBLE);
						
						//设置左边栏栏目点击事件
						onClickLeft();
					}
					
					// Cached under the id the response reports, and request() looks it up by
					// catId; Integer.parseInt throws if that id is not numeric.
					catHotSitesMap.put(Integer.parseInt(asyncObject.getId()), asyncObject);
					// Example: the user taps category 5 and then 7 before 5 has loaded; when 5's
					// result arrives currentCatId is 7, so it is cached and the method returns
					// here.
					if(catId != currentCatId)
					{
						return;
					}
					siteList = asyncObject;
					// The English sublist is rebuilt from every displayed response and keeps the
					// order of the full list.
					enSiteList = new SourceList();
					for(Source source : asyncObject.gets())
					{
						if(source.isLangEn())
						{
							enSiteList.add(source);
						}
					}
					
					// The adapter is created on the first displayed response; after that only its
					// list is swapped, and getCurrentSiteList keeps the active language filter.
					if(rightAdapter == null)
					{
						rightAdapter = new SourceListAdapter(DAOFactory.getSiteDAO(),HotSiteActivity.this, 
								getCurrentSiteList(), R.layout.list_item, true, R.drawable.topic_middle, 1);
						rightListView.setAdapter(rightAdapter);
						rightListView.setVisibility(View.VISIBLE);
						//设置右边栏栏目点击事件
						onClickRight();
					}
					else
					{
						rightAdapter.setObjectList(getCurrentSiteList());
						rightAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					// Before the category list exists, a failure fills the empty-result layout,
					// where a tap retries category 0. After that, failures only show a toast, so
					// the loaded panes stay on screen.
					if(catList==null)
					{
						progressEmptyResultLayout.showEmptyResult(HotSiteActivity.this, asyncObject.getErrorTip());
					}
					else
					{
						KiteUtils.showShortToast(HotSiteActivity.this, asyncObject.getErrorTip());
					}
				}
			}

			@Override
			public Object request()
			{
				//该分类已缓存时直接返回
				SourceList siteList = null;
				
				// On a cache hit no network call is made; the callback then stores the same object
				// in the map again.
				if((siteList = catHotSitesMap.get(catId))!=null)
				{
					return siteList;
				}
				
				//按分类请求热门站点
				condition.setCid(catId);
				return DAOFactory.getSiteDAO().getHotSiteList((SiteListCondition)condition);
			}
		 };
		 
		 // Clears the right pane while the new category loads, so the previous category's sites
		 // never show under the new selection.
		 if(rightAdapter!=null)
		 {
			 rightAdapter.setObjectList(new SourceList());
			 rightAdapter.notifyDataSetChanged();
		 }
		 
		 new AsyncRequestHandler(getApplicationContext(), callBack, progressEmptyResultLayout).handle();
	}
	
	/**
	 * lang 2 selects the English sublist; 0 and the starting -1 give the full list. Returns null
	 * before the first displayed load.
	 */
	private SourceList getCurrentSiteList()
	{
		if (lang == 2)
			return enSiteList;
		
		return siteList;
	}
	
	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener()
	{
		return new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				updateRight(0);
			}
		};
	}
	
	private void onClickRight()
	{
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Ignores taps on positions past the end of the list shown now.
				if(position>= getCurrentSiteList().size())
				{
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(HotSiteActivity.this, SiteArticleListActivity.class);
				Source source = (Source)getCurrentSiteList().get(position);
				// The position is sent so that a result carrying INTENT_POSITION can be matched
				// back to this row in onActivityResult.
				intent.putExtra(Constants.INTENT_POSITION, position);
				intent.putExtra(Constants.INTENT_SOURCE, source);
				
				KiteUtils.startActivityForResult(intent, HotSiteActivity.this, Constants.ACTIVITY_RESULT_CODE);
			}
		});
	}
	
	private void onClickLeft()
	{
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if(catList==null)
				{
					return;
				}
				
				if(position>= catList.size())
				{
					return;
				}
				
				// The selection mark moves before the reload starts, so the tapped category is
				// highlighted at once.
				catList.updateSelected(position);
				leftAdapter.notifyDataSetChanged();
				
				Source source =(Source) catList.get(position);
				
				// Category ids must be numeric strings, or parseInt throws.
				updateRight(Integer.parseInt(source.getId()));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuItem item = menu.add(1,RightMenuBase.ID_SEARCH, 1,"");
		item.setIcon(ThemeUtils.getActionbarSearch());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Filter submenu with two language choices, handled in onOptionsItemSelected.
		SubMenu subMenu = menu.addSubMenu(1,RightMenuBase.ID_ARTICLE_FILTER, 2, "");
		subMenu.addSubMenu(1, RightMenuBase.ID_HOT_ARTICLE_LANG_ALL
				, 2, "全部站点");
		subMenu.addSubMenu(1, RightMenuBase.ID_HOT_ARTICLE_LANG_EN
				, 3, "英文站点");

		item = subMenu.getItem();
		item.setIcon(ThemeUtils.getActionbarMore());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if(isBackFinished(item))
		{
			return true;
		}
		
		//全部站点
		if(item.getItemId() == RightMenuBase.ID_HOT_ARTICLE_LANG_ALL)
		{
			ajustListView(0);
			
			return true;
		}
		//英文站点
		if(item.getItemId() == RightMenuBase.ID_HOT_ARTICLE_LANG_EN)
		{
			// There is no return here; control passes the search check, which does not match, and
			// reaches the final return true.
			ajustListView(2);
		}
		
		//搜索文章
		if(item.getItemId() == RightMenuBase.ID_SEARCH)
		{
			Intent intent = new Intent(this, SearchWrapperActivity.class);
			intent.putExtra(Constants.INTENT_POSITION, 2);
			
			startActivity(intent);
		}
	
		return true;
	}
	
	private void ajustListView(int lang)
	{
		// Filtering does nothing until the right pane has rows.
		if(rightAdapter==null || rightAdapter.isEmpty())
		{
			return;
		}
		
		if(lang == 2)
		{
			// If the category has no English sites, a toast is shown and both the list and lang
			// stay unchanged.
			if(this.enSiteList==null || enSiteList.size()<=0)
			{
				KiteUtils.showShortToast(HotSiteActivity.this, "没有数据");
			}
			else
			{
				rightAdapter.setObjectList(this.enSiteList);
				rightAdapter.notifyDataSetChanged();
				// lang changes only after a successful swap, so later category loads show lists
				// through the same filter.
				this.lang = 2;
				rightListView.setSelection(0);
			}
		}
		else
		{
			if(this.siteList!=null)
			{
				rightAdapter.setObjectList(this.siteList);;
				rightAdapter.notifyDataSetChanged();
				this.lang = 0;
				rightListView.setSelection(0);
			}
		}
	}
	
	@Override
	protected int getLayoutResource()
	{
		return R.layout.site_hot2;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results that carry a row position trigger a follow-state refresh.
		if(!data.hasExtra(Constants.INTENT_POSITION))
		{
			return;
		}
		
		KiteUtils.info("onActivityResult data:"+data+"" +
						"resultCode="+resultCode+" requestCode="+requestCode);
		
		// The default of -1 is rejected by handleFollowUpdateState.
		int position = data.getIntExtra(Constants.INTENT_POSITION, -1);
		handleFollowUpdateState(position);
	}

	@Override
	public void onResume()
	{
		try
		{
			super.onResume();
			
			// Uses the static pending row position, then resets it to -1 so later resumes do not
			// check the same row again.
			handleFollowUpdateState(DataUpdateNotifyHandler.followSourcePosition);
			DataUpdateNotifyHandler.followSourcePosition = -1;
		}
		catch (Exception e)
		{
			KiteUtils.error("", e);
		}
	}

	
	/**
	 * Reads the follow state of one row in the current list from the site DAO and redraws only if
	 * it differs from the row's flag. Negative or out-of-range positions and a list that has not
	 * loaded yet are ignored.
	 */
	private void handleFollowUpdateState(int position)
	{
		if(position<0)
		{
			return;
		}
		
		if(getCurrentSiteList() == null)
		{
			return;
		}
		
		if(position >= getCurrentSiteList().size())
		{
			return;
		}
		
		Source source = (Source)getCurrentSiteList().get(position);
		
		boolean isFollow = DAOFactory.getSiteDAO().isFollowed(source.getId());
		
		if(isFollow!=source.isFollowed())
		{
			source.setFollowed(isFollow);
			
			rightAdapter.notifyDataSetChanged();
		}
	}
}
