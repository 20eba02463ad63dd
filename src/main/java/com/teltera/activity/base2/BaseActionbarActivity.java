/*
 * Base activity that applies the theme before creation, inflates the subclass layout, sets up the
 * toolbar and status bar tint, and registers itself with AppManager. It keeps a serialized source
 * object from the intent, plus an object list and position that getCurrentObject reads. The back
 * key, option items with large ids and a left fling all end in finish0, which asks beforeFinish,
 * optionally sets a result, then finishes. dispatchTouchEvent feeds every touch to a gesture
 * detector whose onFling drives the flips. Umeng analytics is told about every resume and pause.
 */
package com.teltera.activity.base2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.AppManager;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActionbarActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

	protected GestureDetector gestureDetector;
	/**
	 * Replaced only through setObjectList with a successful list; while non-null it takes priority
	 * over object in getCurrentObject.
	 */
	protected BaseObjectList objectList;

	private BaseObject object;
	private int position;
	
	protected Toolbar toolbar;

	protected boolean isFinishLoad;
	
	// 最外面是否需要返回效果
	public boolean hasFlipFlag = true;

	public boolean isFinishLoad() {
		return isFinishLoad;
	}

	public void setFinishLoad(boolean isFinishLoad) {
		this.isFinishLoad = isFinishLoad;
		// Only a true value rebuilds the options menu; setting false leaves the menu as it is.
		if (isFinishLoad) {
			invalidateOptionsMenu();
		}
	}

	protected boolean hasFlip() {
		return hasFlipFlag;
	}

	public void setHasFlip(boolean hasFlipFlag) {
		this.hasFlipFlag = hasFlipFlag;
	}

	protected boolean onClickToolbar(View v) {
		KiteUtils.info("onClickToolbar");
		return true;
	}
	
	public Toolbar getToolbar() {
		return toolbar;
	}
	
	/**
	 * Must run after setContentView because it looks up views. Without a toolbar in the layout,
	 * toolbar stays null and the toolbar helpers below become no-ops.
	 */
	protected void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);	
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			View tempLayout = (View) findViewById(R.id.content1_layout);
			if (tempLayout != null) {
				// Lets the content layout leave room for the status bar that setupStatusbar can
				// make translucent.
				tempLayout.setFitsSystemWindows(true);
			}
			setupToolbarStyle();
			
		    toolbar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickToolbar(v);
				}
			});
		}
	}
	
	protected void setupToolbarStyle2() {
		if (toolbar != null) {
			if (ThemeUtils.isNightMode()) {
				toolbar.setPopupTheme(R.style.ThemeOverlay_Kite_Night);
			} else {
				toolbar.setPopupTheme(R.style.ThemeOverlay_Kite);
			}
			
			if (KiteUtils.hasSmartBar()) {	
			}
		}
	}
	
	protected void setupToolbarStyle() {
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		}
	}
	
	protected boolean needSlideBack() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView so that inflated
		// views pick it up.
		ThemeUtils.setTheme(this, getCurrentTheme());
		
		super.onCreate(savedInstanceState);
		
        // A zero layout id skips setContentView, leaving content setup to the subclass.
        if (getLayoutResource() > 0) {
            setContentView(getLayoutResource());
        }
        
        if (needSlideBack() && hasFlip()) {
        	if (SharedPreferenceManager.isBackReturnEffect(this)) {
        	}
        }
		
        initDAO(getApplicationContext());
        // The toolbar is set up before setupToolbarStyle2 and setupStatusbar, because both check
        // whether toolbar is null.
        initToolbar();
        setupToolbarStyle2();
		
	    gestureDetector = new GestureDetector(this);

	    progressEmptyResultLayout = new ProgressEmptyResultLayout(
		this, createEmptyLayoutOnClickListener());

	    // Null when the starting intent carries no INTENT_SOURCE extra.
	    object = (BaseObject) this.getIntent().getSerializableExtra(
		Constants.INTENT_SOURCE);

	    setupStatusbar();
	    
	    // Paired with AppManager.finishActivity in onDestroy.
	    AppManager.getAppManager().addActivity(this);
	    MobclickAgent.setCatchUncaughtExceptions(true);
	}

	protected void setupStatusbar() {
		if (KiteUtils.isAndroid44()) {
			setTranslucentStatus(true);
			
			if (KiteUtils.hasSmartBar()) {
			}
		}
		 
		// The tint is turned on only when a toolbar exists; without one the manager is created but
		// left idle.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		if (toolbar != null) {
			tintManager.setStatusBarTintEnabled(true);
		   	tintManager.setStatusBarTintColor(getResources().getColor(ThemeUtils.getStatusBarColor()));
			
			if (KiteUtils.isAndroid44()) {
				if (KiteUtils.hasSmartBar()) {

				}
			}
		}
	}
	
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        // OR-ing and AND-NOT-ing the single flag changes only the translucent-status bit and
	        // keeps all other window flags.
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	@TargetApi(19)
	protected void setTranslucentNavigation(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		// The default gives the empty-result layout no click action; subclasses override it to add
		// retry behaviour.
		return null;
	}
	

	protected void setActionBarIcon(int iconRes) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(iconRes);
		}
	}

	public void setTopTitle(String topTitle) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(topTitle);
		}
	}

	public BaseObject getObject() {
		return object;
	}

	public void setObject(BaseObject object) {
		this.object = object;
	}

	protected void initDAO(Context context) {
		DAOFactory.initDAOInfo(context);
	}

	protected abstract int getLayoutResource();

	protected boolean isHideActionBar() {
		return false;
	}

	// 需要第一次加载的 进度提示
	public ProgressEmptyResultLayout progressEmptyResultLayout;

	public ProgressEmptyResultLayout getProgressEmptyResultLayout() {
		return progressEmptyResultLayout;
	}

	public void setProgressEmptyResultLayout(
			ProgressEmptyResultLayout progressEmptyResultLayout) {
		this.progressEmptyResultLayout = progressEmptyResultLayout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean result = false;
            switch (keyCode) {
            // Back is always consumed here, even when beforeFinish refuses and the activity stays
            // open.
            case KeyEvent.KEYCODE_BACK:
        	        finish0();
        	        result = true;
                    break;
            default:
                    result = super.onKeyDown(keyCode, event);
            }

            return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True only when isBackFinished handled the item; every other item reports unhandled.
		boolean isFinished = isBackFinished(item);

		if (isFinished)
			return true;
		else
			return false;
	}

	protected boolean isBackFinished(MenuItem item) {
		// Resource ids, including android.R.id.home from the toolbar's up button, are far above
		// 100, so they close the activity; items given small ids in code fall through.
		if (item.getItemId() > 100) {
			finish0();
			return true;
		}

		return false;
	}

	protected boolean beforeFinish() {
		return true;
	}

	public void finish0() {
		try {
			// A false beforeFinish cancels the close. A result is set only when getIntentResult
			// returns an Intent, and any exception is logged rather than thrown.
			if (beforeFinish()) {
				Intent data = getIntentResult();
				if (data != null) {
					setResult(getResultCode(), data);
				}

				KiteUtils.finishActivity(this);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}

	/**
	 * 结果码
	 */
	protected int getResultCode() {
		return Constants.ACTIVITY_RESULT_CODE;
	}

	/**
	 * 结果
	 */
	protected Intent getIntentResult() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Once a list exists it alone is used, even if position is out of range and the answer is
	 * null.
	 */
	public Object getCurrentObject() {
		if (this.objectList != null) {
			return getCurrentObject0();
		} else {
			return this.object;
		}
	}
	
	public Object getObject(int index) {
		// Only the upper bound is checked; a negative index reaches objectList.get.
		if (this.objectList != null && index < objectList.size()) {
			return objectList.get(index);
		} else {
			return null;
		}
	}

	public Object getCurrentObject0() {
		if (this.objectList != null && getPosition() < objectList.size()) {
			return objectList.get(getPosition());
		} else {
			return null;
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	protected void setObjectList(BaseObjectList objectList) {
		// A failed list is ignored and the previous list kept; a null argument throws.
		if (objectList.isSuccess()) {
			this.objectList = objectList;
		}
	}

	public BaseObjectList getObjectList() {
		return objectList;
	}

	protected void removeObjectList() {
		this.objectList = null;
	}

	public int size() {
		int result = 0;

		if (this.objectList != null) {
			result = this.objectList.size();
		}

		return result;
	}

	protected boolean isRightFlip(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return KiteUtils.isRightFlip(e1, e2, velocityX, velocityY);
	}

	protected boolean isLeftFlip(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return KiteUtils.isLeftFlip(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Right flings go to handleFlingRight, which does nothing by default; left flings slide
		// out and close through finish0. The event is never reported as consumed.
		if (hasFlip()) {
			if (isRightFlip(e1, e2, velocityX, velocityY)) {
				handleFlingRight();
			} else if (isLeftFlip(e1, e2, velocityX, velocityY)) {
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish0();
			}
		}
		return false;
	}
	
	protected void handleFlingRight() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// The detector sees each event before normal dispatch, so flings register even over
			// child views that consume touches. If dispatch throws, the error is logged and the
			// event counts as handled.
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(ev);
			}
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			KiteUtils.error("", e);
		}

		return true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
        // Guards against a missing detector when the activity comes back from stopped.
        if (gestureDetector == null) {
    		gestureDetector = new GestureDetector(this);
        }
	}
	
	@Override
	public void onResume() {
		KiteUtils.info("base onresume");
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		try {
		// Pause errors, including any from the analytics call, are logged instead of propagating.
		super.onPause();
		MobclickAgent.onPause(this);	
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}
	protected int getCurrentTheme() {
		// Used in onCreate before super.onCreate; subclasses override it to pick another theme.
		return ThemeUtils.getCurrentThemeWithMeizu();
	}
}
