/*
 * Main screen built around a navigation drawer whose items either swap the central fragment
 * between article, site and topic views or launch separate screens. onCreate wires the drawer and
 * left view, selects the article view through updateMenuItem, and runs the start task when
 * isStartOne is set. Every drawer tap goes through updateMenuItem, which records the chosen
 * fragment in leftId. onCreateOptionsMenu then rebuilds the action bar from leftId and adds a
 * search view only for the article view. A static reference to the live instance and a static
 * profile-changed flag let other screens reach it and request a profile refresh on the next
 * onResume.
 */
package com.teltera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.a.LeftMainViewHandler;
import com.teltera.activity.a.MainFragmentBuilder;
import com.teltera.activity.article.download.OfflineDownReadActivity;
import com.teltera.activity.home.NewHomeActivity;
import com.teltera.activity.mag.HomeMagActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.menu.RightMenuHandler;
import com.teltera.activity.search.SearchWrapperActivity;
import com.teltera.activity.setting.SettingActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.MessageNotificationHandler;
import com.teltera.activity.util.ServiceStateChecker;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

public class MyMainActivity2 extends MainActivityBase implements NavigationView.OnNavigationItemSelectedListener{

	private final static String TITLE_SITE = "站点";
	private final static String TITLE_TOPIC = "主题";
	private final static String TITLE_HOME = "首页";

	/**
	 * Builds the action-bar items that belong to whichever fragment leftId names.
	 */
	private final RightMenuHandler rightMenuHandler = new RightMenuHandler();

	/**
	 * Set from other screens through setChangedProfile; onResume consumes it and clears it.
	 */
	private static boolean changedProfile = false;
	/**
	 * Assigned in onCreate and cleared in onDestroy only while it still points at this instance.
	 */
	private static MyMainActivity2 activity = null;
	private MainFragmentBuilder fragmentBuilder = null;
	protected LeftMainViewHandler leftMainViewHandler;

	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawer;
	/**
	 * Menu id of the fragment currently shown; 0 until first set, which onCreateOptionsMenu treats
	 * as the article view.
	 */
	private int leftId;
	/**
	 * Created only when the search view is built, so it stays null while another fragment is
	 * shown; onResume checks for that.
	 */
	private SearchSuggestionAdapter adapter;
	private NavigationView navigationView;

	public NavigationView getNavigationView() {
		return navigationView;
	}

	/**
	 * 初始化菜单
	 */
	private void initDrawer() {
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Closing the drawer restores lastTitle. Both closing and opening invalidate the options
		// menu, so onCreateOptionsMenu rebuilds it for the current state.
		drawerToggle = new ActionBarDrawerToggle(this, drawer,toolbar,R.string.app_name,R.string.app_name){

            @Override
            public void onDrawerClosed(View drawerView) {
                if (lastTitle != null) {
                    setTopTitle(lastTitle);
                }
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

        };

        drawer.setDrawerListener(drawerToggle);
        // Aligns the toolbar's drawer indicator with the drawer's actual open or closed state.
        drawerToggle.syncState();

		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		//更新夜间模式菜单标题
		MenuItem item = navigationView.getMenu().findItem(R.id.left_night_mode);
		// The label names the mode a tap would switch to, not the current one.
		if (SharedPreferenceManager.isNightMode(this)) {
			item.setTitle("日间模式");
		} else {
			item.setTitle("夜间模式");
		}

	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before the drawer and the first fragment are set up, because updateMenuItem's
		// night-mode branch acts through this static reference.
		activity = this;
        initDrawer();
    	setHasFlip(false);
		isOnPause = false;
    	leftMainViewHandler = new LeftMainViewHandler();
		leftMainViewHandler.buildLeftView(this);
    	//检查服务是否启动
    	ServiceStateChecker.checkStart(this);

		checkIntent();

		fragmentBuilder = new MainFragmentBuilder();

        // Start on the article view. The updateMenuItem call below builds the article fragment and
        // then replaces the title set here with the home title.
        int title = R.id.article;
        leftId = title;
        updateTitleMode(Constants.TITLE_ARTICLE,true);
        updateMenuItem(R.id.article);

		// The start task runs only while the inherited isStartOne flag is true; it is cleared
		// right after.
		if (isStartOne) {
			initStartTask();
		}
		isStartOne = false;

		KiteUtils.verifyStoragePermissions(this);
	}

    protected void setupStatusbar() {
        // The tint is applied only when KiteUtils.isAndroid44Only holds, and it is coloured only
        // when a toolbar exists.
        if (KiteUtils.isAndroid44Only()) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            if (toolbar != null) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(getResources().getColor(ThemeUtils.getStatusBarColor()));//通知栏所需颜色
            }
        }

    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The base class takes every back key-down for the double-back exit, so an open drawer
		// takes the key here first and is closed through onBackPressed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && drawer.isDrawerOpen(GravityCompat.START)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				onBackPressed();
			}
			// Both the down and the up event are consumed, so neither reaches the base class's
			// double-back handling while the drawer is open.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	private void startMenuActivity(Class activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		KiteUtils.info("onNavigationItemSelected....");
		int id = item.getItemId();
		// Returns true when a separate activity was started instead of a fragment being switched.
		boolean startedPage = updateMenuItem(id);
		if (startedPage) {
			//打开其他页面的菜单项不保持选中, 恢复当前fragment的选中状态
			item.setChecked(false);
			item.setCheckable(false);
			navigationView.setCheckedItem(leftId);
		} else {
			//切换fragment后关闭抽屉
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// The drawer closes only after a fragment switch; when another page was opened it
			// stays as it was.
			drawer.closeDrawer(GravityCompat.START);
		}
		return true;
	}

	/**
	 * @return 是否打开了其他页面(而不是切换fragment)
	 */
	private boolean updateMenuItem(int id) {
		boolean startedPage = false;
		if (id == R.id.left_setting) {
			startMenuActivity(SettingActivity.class);
			startedPage = true;
		} else if (id == R.id.left_night_mode) {
			// Flips the stored mode and applies the theme. A fresh main activity is then started
			// and this one finished, so the screen is rebuilt under the new mode.
			SharedPreferenceManager.setNightMode(!SharedPreferenceManager.isNightMode(activity), activity);
			ThemeUtils.setThemeMode(activity);
			//切换主题后重新启动主界面
			Intent intent = new Intent(activity, KiteUtils.getMainActivityClass());
			activity.startActivity(intent);
			activity.finish();
			startedPage = true;
		} else if (id == R.id.left_offline) {
			startMenuActivity(OfflineDownReadActivity.class);
			startedPage = true;
		} else if (id == R.id.article) {//文章
				// Recording leftId lets onCreateOptionsMenu and the check-state restore in
				// onNavigationItemSelected know which fragment is showing. invalidateOptionsMenu
				// then rebuilds the action bar for it.
				leftId = id;
			fragment = MainFragmentBuilder.updateMainFragment(R.id.article,this);
			updateTitleMode(TITLE_HOME,false);
			invalidateOptionsMenu();
		} else if (id == R.id.site) {//站点
			leftId = id;
			fragment = MainFragmentBuilder.updateMainFragment(R.id.site,this);
			updateTitleMode(TITLE_SITE,false);
			invalidateOptionsMenu();
		} else if (id == R.id.topic) {//主题
			leftId = id;
			fragment = MainFragmentBuilder.updateMainFragment(R.id.topic,this);
			updateTitleMode(TITLE_TOPIC,false);
			invalidateOptionsMenu();
		} else if (id == R.id.mag) {
			startMenuActivity(HomeMagActivity.class);
			startedPage = true;
		} else if (id == R.id.my) {
            startMenuActivity(NewHomeActivity.class);
            startedPage = true;
        }
		// An unmatched id does nothing and returns false, so the caller just closes the drawer.
		return startedPage;
	}

    /**
     * 当资料改变了后，需要通知mainActiviy刷新资料
     * @param changedProfile
     */
    public static void setChangedProfile(boolean changedProfile) {
        MyMainActivity2.changedProfile = changedProfile;
    }

    public static MyMainActivity2 getMainActivity2() {
		return activity;
	}

	@Override
	public void onDestroy() {
		// Clearing the reference only when it still points here keeps a newer instance's reference
		// intact. For example, the night-mode restart starts a new activity before this one is
		// destroyed.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The toast depends only on the result code; the request code is ignored.
		if (resultCode == Constants.RESULT_CODE_REC_LANG) {
			KiteUtils.showShortToast(this,"修改完成");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_drawer, menu);
		// Guards the case where the menu is built before any fragment has been chosen.
		if (leftId == 0) {
			leftId = R.id.article;
		}
		rightMenuHandler.create(menu, leftId);

		if (leftId == R.id.article) {
			// The search action view is built only for the article view.
			initSearchView(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes taps on the toolbar's drawer indicator; every other item goes
		// to OptionsItemSelectedHandler.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return OptionsItemSelectedHandler.handle(item, this);
    }

	/**
	 * 更新标题
	 * @param title
	 * @param isRefreshTitleOnly
	 */
	private void updateTitleMode(String title, boolean isRefreshTitleOnly) {
		setTopTitle(title);
		// Kept so the drawer's close callback can put this title back.
		lastTitle = title;
		KiteUtils.info("updateTitleMode:"+title);
	}

	protected String lastTitle;

	private void initSearchView(Menu menu) {
		adapter = new SearchSuggestionAdapter(this);
		// Built with the action bar's themed context so it matches the toolbar styling.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		SearchView.SearchAutoComplete text = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		text.setAdapter(adapter);
		text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter decides what the row means: a history entry opens a search, and the
				// trailing row clears the history.
				adapter.click(position);
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent(MyMainActivity2.this, SearchWrapperActivity.class);
				intent.putExtra("query", query);
				startActivity(intent);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text-change handling to the SearchView itself.
				return false;
			}
		});
		// Drops any item with the search id that rightMenuHandler added, so the search view added
		// below replaces it.
		menu.removeItem(RightMenuBase.ID_SEARCH);
		MenuItem item = menu.add(Menu.FIRST, Menu.NONE, 0, "搜索").setIcon(ThemeUtils.getActionbarSearch());
		item.setActionView(searchView);
		// The search view collapses into its icon until expanded.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.main3;
	}

	@Override
	protected void setupBottomNavBarNotification() {
		// The message notification is shown only when there is at least one pending notification.
		if (UserInfo.notificationNum > 0) {
			new MessageNotificationHandler().notifyMessage();
		}
	}

	@Override
	public void onResume() {
		// Any exception here, including one from super.onResume, is logged rather than propagated.
		try {
			super.onResume();
			KiteUtils.info("onResume title=" + getTitle());

			// The profile is rebuilt once per request, because the flag is reset right after.
			if (changedProfile) {
				if (leftMainViewHandler != null) {
					leftMainViewHandler.rebuildProfile();
				}
                changedProfile = false;
			}

			// Suggestions are reloaded only when a search view has been built; the flag is then
			// cleared, so one reload serves each new search tip.
			if (DataUpdateNotifyHandler.hasAddNewSearchTip && adapter != null) {
				adapter.reload();
				DataUpdateNotifyHandler.hasAddNewSearchTip = false;
				KiteUtils.info("hasAddNewSearchTip");
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}
}
