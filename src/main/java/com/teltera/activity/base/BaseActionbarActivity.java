/*
 * Supplies the screen behaviour shared by the app's AppCompat activities. onCreate applies the
 * theme and an icon-aware inflater factory, inflates the subclass layout, sets up the DAO layer,
 * toolbar, popup theme, gesture detector, progress/empty layout and status bar, then registers the
 * activity with AppManager. Every touch passes through a GestureDetector whose listener is the
 * activity itself, so a horizontal fling can close the screen. The back key, menu items with ids
 * above 100 and a left fling all close through finish0, which lets subclasses veto the close and
 * attach a result. Subclasses may hold a BaseObjectList with a current position, falling back to
 * the BaseObject passed in the launching intent.
 */
package com.teltera.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.andsync.xpermissionutils.permission.XPermissionUtils;

import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.AppManager;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public abstract class BaseActionbarActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {
    protected Toolbar toolbar;
    /**
     * Assigned only through setObjectList, which ignores lists whose isSuccess is false; until
     * then it is null, and size and getObject treat null as empty.
     */
    protected BaseObjectList objectList;
    /**
     * Read in onCreate from the launching intent's Constants.INTENT_SOURCE extra, so it is null
     * when the extra is missing.
     */
    private BaseObject object;
    protected ProgressEmptyResultLayout progressEmptyResultLayout;
    /**
     * Index into objectList used by getCurrentObject0; it is not range-checked when set, only when
     * read.
     */
    private int position;
    /**
     * Gates onFling: when false, flings neither close the screen nor call handleFlingRight.
     */
    protected boolean hasFlipFlag = true;
    protected boolean isFinishLoad;

    protected GestureDetector gestureDetector;

    /**
     * The view with id content1_layout, or null when the layout lacks it; initToolbar marks it
     * fitsSystemWindows so it is padded clear of the system bars.
     */
    public View contentLayoutView;

    protected int getCurrentTheme() {
        return ThemeUtils.getCurrentThemeWithMeizu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme has to be in place before super.onCreate and setContentView, or the inflated
        // views would keep the previous theme.
        ThemeUtils.setTheme(this, getCurrentTheme());

        // Set before super.onCreate because a LayoutInflater takes only one factory and AppCompat
        // installs its own during onCreate; passing the AppCompat delegate lets the Iconics
        // factory still create the AppCompat widgets.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));

        super.onCreate(savedInstanceState);

        // A subclass returning 0 skips inflation here, and the toolbar and content lookups that
        // follow then find nothing.
        if (getLayoutResource() > 0) {
            this.setContentView(getLayoutResource());
        }

        this.initDAO(this.getApplicationContext());


        // Must follow setContentView because it looks the toolbar up by id; setupToolbarStyle2 and
        // setupStatusbar both depend on the toolbar it finds.
        initToolbar();

        setupToolbarStyle2();

        // The activity is its own listener; dispatchTouchEvent feeds this detector.
        gestureDetector = new GestureDetector(this);

        progressEmptyResultLayout = new ProgressEmptyResultLayout(this, createEmptyLayoutOnClickListener());

        object = (BaseObject) this.getIntent().getSerializableExtra(Constants.INTENT_SOURCE);

        // Runs after initToolbar because needStatusbarSet checks whether a toolbar was found.
        setupStatusbar();

        // Paired with the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Feeds every event to the gesture detector before normal dispatch, so a fling is seen even
     * when a child view consumes the touch. If either step throws, the error is logged and the
     * event is reported as handled.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
        return true;
    }

    protected void setActionBarIcon(int iconRes) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconRes);
        }
    }

    protected void setupStatusbar() {

        SystemBarTintManager manager = new SystemBarTintManager(this);
        // By default tint is applied only when a toolbar exists, and it uses the theme's status
        // bar colour resource.
        if (this.needStatusbarSet()) {
            manager.setStatusBarTintEnabled(true);
            manager.setStatusBarTintColor(getResources().getColor(ThemeUtils.getStatusBarColor()));
        }


    }

    protected boolean needStatusbarSet() {
        return toolbar != null;
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupToolbarStyle();
            // Toolbar clicks go to the overridable onClickToolbar; BaseFragmentActionbarActivity
            // forwards them to its fragment.
            toolbar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickToolbar(v);
                }
            });
        }

        contentLayoutView = findViewById(R.id.content1_layout);
        if (contentLayoutView != null) {
            contentLayoutView.setFitsSystemWindows(true);
        }
    }

    /**
     * The listener above ignores the returned value.
     */
    protected boolean onClickToolbar(View v) {
        KiteUtils.info("onClickToolbar");
        return true;
    }

    protected void setupToolbarStyle() {
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
    }

    protected void setupToolbarStyle2() {
        if (this.toolbar != null) {
            // The overflow popup follows night mode so that menu items match the current theme.
            if(ThemeUtils.isNightMode()){
                toolbar.setPopupTheme(R.style.ThemeOverlay_Kite_Night);
            }else{
                toolbar.setPopupTheme(R.style.ThemeOverlay_Kite);
            }
        }
    }

    protected boolean isHideActionBar() {
        return false;
    }

    /**
     * Uses the application context, so the DAO setup does not keep a reference to this activity.
     */
    protected void initDAO(Context context) {
        DAOFactory.initDAOInfo(context);
    }

    public void onResume() {

        KiteUtils.info("base onresume");


        super.onResume();


    }

    public void onPause() {

        // An exception from the framework pause is logged rather than thrown.
        try {
            super.onPause();
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public void setTopTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public ProgressEmptyResultLayout getProgressEmptyResultLayout() {
        return progressEmptyResultLayout;
    }

    public void setProgressEmptyResultLayout(ProgressEmptyResultLayout f) {
        progressEmptyResultLayout = f;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int i) {
        position = i;
    }

    /**
     * A list whose isSuccess is false is ignored, and any previous list stays in place.
     */
    protected void setObjectList(BaseObjectList objectList) {
        if (!objectList.isSuccess()) {
            return;
        }
        this.objectList = objectList;

    }


    public int size() {

        if (null == objectList) {
            return 0;
        } else {
            return objectList.size();
        }
    }

    /**
     * Returns null when no list is set or the index is at or past the end; for example, with 3
     * items getObject(3) is null.
     */
    public Object getObject(int position1) {

        if (null == objectList) {
            return null;
        } else {
            if (position1 >= objectList.size()) {
                return null;
            }
            return objectList.get(position1);
        }
    }

    /**
     * Once a list is set, the result always comes from it, even when position is out of range (3
     * items at position 5 give null). The intent object is returned only while no list is set.
     */
    public Object getCurrentObject() {
        if (null != objectList) {

            return getCurrentObject0();
        }

        return object;
    }

    public Object getCurrentObject0() {
        if (null == objectList) {
            return null;
        }
        if (getPosition() >= objectList.size()) {
            return null;
        }
        return objectList.get(getPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return isBackFinished(item);

    }

    /**
     * Any item id above 100 closes the screen through finish0 and consumes the selection. Resource
     * ids, including android.R.id.home for the toolbar's up arrow, are all far above 100; ids of
     * 100 or less given to Menu.add in code fall through and return false.
     */
    protected boolean isBackFinished(MenuItem item) {

        int currentID = item.getItemId();
        if (currentID > 100) {
            KiteUtils.info("isBackFinished...");
            finish0();
            return true;
        }

        return false;
    }

    protected abstract int getLayoutResource();

    /**
     * The default null leaves the empty layout without a click action; override to react to taps
     * on it.
     */
    protected View.OnClickListener createEmptyLayoutOnClickListener() {

        return null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A right fling only calls the handleFlingRight hook. A left fling plays the framework
        // slide animation and closes through finish0. The method always returns false, so the
        // fling is never reported as consumed.
        if (!hasFlip()) {
            return false;
        }

        if (this.isRightFlip(e1, e2, velocityX, velocityY)) {
            handleFlingRight();
            return false;
        }

        if (this.isLeftFlip(e1, e2, velocityX, velocityY)) {


            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            finish0();
        }

        return false;
    }

    protected void handleFlingRight() {

    }

    protected boolean hasFlip() {
        return hasFlipFlag;
    }

    public void setHasFlip(boolean f) {
        hasFlipFlag = f;
    }

    /**
     * When beforeFinish returns false, the screen stays open. Otherwise, if getIntentResult
     * supplies an intent, it becomes the result with getResultCode before KiteUtils closes the
     * activity. Exceptions are logged rather than thrown.
     */
    public void finish0() {
        try {
            if (!beforeFinish()) {
                return;
            }
            Intent i = this.getIntentResult();
            if (null != i) {
                setResult(getResultCode(), i);

            }
            KiteUtils.finishActivity(this);
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    protected int getResultCode() {
        return Constants.ACTIVITY_RESULT_CODE;
    }

    protected Intent getIntentResult() {
        return null;
    }

    protected boolean beforeFinish() {
        return true;
    }


    /**
     * Overridable hook; the default leaves the fling test to KiteUtils.
     */
    protected boolean isRightFlip(MotionEvent e1, MotionEvent e2, float velocityX,
                                  float velocityY) {
        return KiteUtils.isRightFlip(e1, e2, velocityX, velocityY);

    }

    protected boolean isLeftFlip(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        return KiteUtils.isLeftFlip(e1, e2, velocityX, velocityY);

    }

    public BaseObject getObject() {
        return object;
    }

    public void setObject(BaseObject object) {
        this.object = object;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Touches that no view consumed end up here, and the detector's result decides whether they
     * count as handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public boolean isFinishLoad() {
        return isFinishLoad;
    }

    /**
     * Setting true invalidates the options menu so it is rebuilt and menu code can see the
     * finished load; setting false leaves the menu unchanged.
     */
    public void setFinishLoad(boolean isFinishLoad) {
        this.isFinishLoad = isFinishLoad;

        if (isFinishLoad) {
            ActivityCompat.invalidateOptionsMenu(this);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and keeps the other window flags; the
     * annotation marks it for KitKat, where the flag was added.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Same bit handling as setTranslucentStatus, applied to the navigation bar flag.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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

    protected boolean needSlideBack() {
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always closes through finish0 and is consumed, so a beforeFinish veto keeps
        // the screen open; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish0();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to XPermissionUtils before the normal framework handling.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recreates the detector if it has been cleared, because onTouchEvent calls it without a
        // null check.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this);
        }
    }
}
