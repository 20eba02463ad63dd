/*
 * Hosts the five-tab main screen: it builds five fragments, five titles and five icon-only
 * bottom-bar items that share indexes 0 to 4. When a tab is picked, the matching fragment is
 * swapped into the content frame. onCreate fills the lists and wires the bar. It runs the base
 * class's start-up work only on the first creation in the process, then selects tab 0. The current
 * tab index chooses which right-hand options menu is built, and search menu items open the search
 * screen with a type code. Each resume refreshes the tab-4 badge from counters in UserInfo.
 */
package com.teltera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltera.activity.article.HotArticleFragment;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.discovery.DiscoveryIndexFragment;
import com.teltera.activity.menu.ArticleRightMenu;
import com.teltera.activity.menu.MagRightMenu;
import com.teltera.activity.menu.MyRightMenu;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.menu.SiteRightMenu;
import com.teltera.activity.menu.TopicRightMenu;
import com.teltera.activity.search.SearchWrapperActivity;
import com.teltera.activity.setting.SettingRecyclerFragment;
import com.teltera.activity.site.SiteGroupFragment;
import com.teltera.activity.topic.TopicGroupFragment;
import com.teltera.activity.util.ServiceStateChecker;
import com.teltera.core.ListCondition;
import com.teltera.core.UserInfo;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity1 extends MainActivityBase {

	/**
	 * Created in initBottomNavigation; it must exist before onResume, because the badge refresh
	 * uses it without a null check.
	 */
	private AHBottomNavigation bottomNavigation;

	/**
	 * Index i holds the fragment shown for bottom-bar tab i; initBottomBarData replaces the whole
	 * list with the result of buildFragments.
	 */
	private List<BaseFragment> fragments =  new ArrayList<BaseFragment>();
	private ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
	
	/**
	 * The add order defines tab positions 0 to 4 and must match the icon order in
	 * initBottomNavigation and the title order in initBottomBarData.
	 */
	private List<BaseFragment> buildFragments() {
		List<BaseFragment> rst = new ArrayList<BaseFragment>();
		rst.add(HotArticleFragment.newInstance(this, ListCondition.TYPE_HOT));
		rst.add(SiteGroupFragment.newInstance(this));
		rst.add(TopicGroupFragment.newInstance(this));
		rst.add(DiscoveryIndexFragment.newInstance(this));
		rst.add(SettingRecyclerFragment.newInstance(this));
		return rst;
	}
	
	/**
	 * Maps a search menu item to the type code passed to the search screen: topic search gives 1,
	 * site search 2, book search 3. Anything else, including the plain search item, gives 0.
	 */
	private int getSearchType(MenuItem item){
    	if(item.getItemId()==RightMenuBase.ID_SEARCH_TOPIC){
    		return 1;
    	}else if(item.getItemId()==RightMenuBase.ID_SITE_SEARCH){
    		return 2;
    	}else if(item.getItemId()==RightMenuBase.ID_SEARCH_BOOK){
    		return 3;
    	}else{
    		return 0;
    	}
    }
	
	 /**
	  * Titles are indexed like the fragments; index 3 is empty, so setToolbar in the base class
	  * shows a blank title for that tab.
	  */
	 private void initBottomBarData() {
	        titles.add("文章");
	        titles.add("站点");
	        titles.add("主题");
	        titles.add("");
	        titles.add("我的");
	        fragments = buildFragments();
	    }
	 
	 private void initBottomNavigation() {
	        bottomNavigation = (AHBottomNavigation) findViewById(com.teltera.activity.trunk.R.id.bottom_navigation);

	        // Items get empty labels and titles are hidden below, so the tabs show only icons.
	        bottomNavigationItems.add(new AHBottomNavigationItem("", com.teltera.activity.trunk.R.drawable.tab_vector_home));
	        bottomNavigationItems.add(new AHBottomNavigationItem("", com.teltera.activity.trunk.R.drawable.tab_vector_site));
	        bottomNavigationItems.add(new AHBottomNavigationItem("", com.teltera.activity.trunk.R.drawable.tab_vector_topic));
	        bottomNavigationItems.add(new AHBottomNavigationItem("", com.teltera.activity.trunk.R.drawable.tab_vector_discovery));
	        bottomNavigationItems.add(new AHBottomNavigationItem("", com.teltera.activity.trunk.R.drawable.tab_vector_my));
	        bottomNavigation.addItems(bottomNavigationItems);

	        // Accent and background colors follow the current theme, and the background switches
	        // on night mode.
	        bottomNavigation.setAccentColor(bottomNavigation.getResources().getColor(ThemeUtils.getCoreColor()));
	        bottomNavigation.setColored(false);
	        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);

	        if (ThemeUtils.isNightMode()) {
	            bottomNavigation.setDefaultBackgroundColor(bottomNavigation.getResources().getColor(com.teltera.activity.trunk.R.color.actionbar_bg_night));
	        } else {
	            bottomNavigation.setDefaultBackgroundColor(bottomNavigation.getResources().getColor(com.teltera.activity.trunk.R.color.list_item));
	        }

	        // Set listeners
	        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
	            // Every tap, including one on the already selected tab, goes to onTabSelected0,
	            // which handles the repeat case itself; returning true lets the bar mark the tab
	            // selected.
	            @Override
	            public boolean onTabSelected(int position, boolean wasSelected) {
	                onTabSelected0(position);
	                return true;
	            }
	        });
	    }
	
	/**
	 * Registration failures are logged rather than thrown, so onCreate carries on.
	 */
	private void initWeixinPay() {
		try {
			IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
			wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		
	}
	
	/**
	 * @return the bottomNavigation
	 */
	public AHBottomNavigation getBottomNavigation() {
		return bottomNavigation;
	}

	@Override
	protected int getLayoutResource() {
		return com.teltera.activity.trunk.R.layout.my_main2;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A toolbar tap brings the bottom bar back if it was hidden and reports the click as handled.
	 */
	@Override
	protected boolean onClickToolbar(View v) {
		if (bottomNavigation != null) {
			bottomNavigation.restoreBottomNavigation();
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KiteUtils.mainActivity = this;

		setHasFlip(false);
		super.onCreate(savedInstanceState);

		// The lists must be filled before onTabSelected0(0), which indexes fragments.
		initBottomBarData();
		initBottomNavigation();
        
		// check if is cold start
		if(isStartOne){
			initStartTask();
			
		}
		// Cleared after the check so later re-creations in the same process, such as after a
		// configuration change, skip initStartTask; the flag is static, so it outlives this
		// instance.
		isStartOne = false;
		// currentPosition starts at -1 on every new instance, so selecting 0 here always takes the
		// replace path and not the repeat-tap path.
		onTabSelected0(0);
		ServiceStateChecker.checkStart(this);
		checkIntent();
		
		initWeixinPay();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Rebuilt after each tab switch because onTabSelected0 invalidates the menu; a position
		// outside 0 to 4, such as the initial -1, adds no items.
		RightMenuBase rightMenu = null;
		switch (currentPosition) {
		case 0:
			rightMenu = new ArticleRightMenu();

			break;
		case 1:
			rightMenu = new SiteRightMenu();
			break;
		case 2:
			rightMenu = new TopicRightMenu();
			break;
		case 3:
			rightMenu = new MagRightMenu();
			break;
		case 4:
			rightMenu = new MyRightMenu();
			break;

		default:
			break;
		}
		if (rightMenu != null) {
			rightMenu.create(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All four search items open the same screen, and getSearchType tells it which search;
		// other items go to OptionsItemSelectedHandler.
		if (item.getItemId() == RightMenuBase.ID_SITE_SEARCH || item.getItemId() == RightMenuBase.ID_SEARCH_TOPIC || item.getItemId() == RightMenuBase.ID_SEARCH || item.getItemId() == RightMenuBase.ID_SEARCH_BOOK) {
			// start search activity
			Intent intent = new Intent(this, SearchWrapperActivity.class);
			intent.putExtra(Constants.INTENT_POSITION, getSearchType(item));
			KiteUtils.startActivity(intent, this);
			return true;
		} else {
			return OptionsItemSelectedHandler.handle(item, this);
		}

	}

	
	@Override
	public void onResume() {
		KiteUtils.info("main onresume");
		super.onResume();
		// Refreshes the tab-4 badge each time the screen returns, so counters changed elsewhere
		// show up.
		setupBottomNavBarNotification();

	}

	/**
	 * Example: on tab 1, tapping tab 1 again only forwards a null-view toolbar click to that
	 * fragment. Tapping tab 3 instead replaces the content frame with fragment 3, notifies it and
	 * rebuilds the options menu.
	 */
	public void onTabSelected0(int position) {
		// load fragment
		KiteUtils.info("onTabSelected " + position);
		if (currentPosition == position) {
			this.fragment = fragments.get(position);
			// super tab click
			((BaseFragment) this.fragment).onClickToolbar(null);
			return;
		}
		this.currentPosition = position;
		FragmentManager fragmentManager = getSupportFragmentManager();
		this.fragment = fragments.get(position);
		// Every entry in fragments must also implement TabFramgmentChangedListener, or the cast
		// after this commit throws ClassCastException.
		fragmentManager.beginTransaction().replace(com.teltera.activity.trunk.R.id.content_frame, this.fragment).addToBackStack(null).commit();
		((TabFramgmentChangedListener) this.fragment).changed();

		// Triggers onCreateOptionsMenu again so the right-hand menu matches the new tab.
		ActivityCompat.invalidateOptionsMenu(this);

	}

	
	@Override
	protected void setupBottomNavBarNotification() {
		// Priority: a positive notification count is shown as its number on tab 4, the last item.
		// Otherwise pending feedback shows a fixed 1, and otherwise a negative counter is reset to
		// 0 and the badge cleared. Example: notificationNum 3 and feedbackNum 1 shows 3. With both
		// at exactly 0 no branch runs and the badge is left unchanged.
		if (UserInfo.notificationNum > 0) {
			// 显示提示信息
			AHNotification notification = new AHNotification.Builder()
					.setText("" + UserInfo.notificationNum)
					.setBackgroundColor(ContextCompat.getColor(this, com.teltera.activity.trunk.R.color.core_color))
					.setTextColor(ContextCompat.getColor(this, com.teltera.activity.trunk.R.color.white))
					.build();
			bottomNavigation.setNotification(notification, 4);
		} else if (UserInfo.feedbackNum > 0) {
			AHNotification notification = new AHNotification.Builder()
					.setText("1")
					.setBackgroundColor(ContextCompat.getColor(this, com.teltera.activity.trunk.R.color.core_color))
					.setTextColor(ContextCompat.getColor(this, com.teltera.activity.trunk.R.color.white))
					.build();
			bottomNavigation.setNotification(notification, 4);
		} else if(UserInfo.notificationNum<0 || UserInfo.feedbackNum<0){
			UserInfo.notificationNum = 0;
			UserInfo.feedbackNum = 0;
			bottomNavigation.setNotification(new AHNotification(), 4);
		}
		// Passing false restores the bar without animation.
		bottomNavigation.restoreBottomNavigation(false);
	}

}
