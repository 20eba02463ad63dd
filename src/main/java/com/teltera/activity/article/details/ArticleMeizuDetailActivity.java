/*
 * Article detail pager screen whose action bar holds share, comment and a "more" submenu. The
 * comment button shows the article's comment count, drawn onto the themed icon bitmap. That menu
 * item is kept so updateCommentNum0 can redraw it without rebuilding the menu. Late and favourite
 * changes call invalidateOptionsMenu, which rebuilds the bar through onCreateOptionsMenu. While an
 * action mode is showing on devices where isActionModeNeedAjust is true, the main layout is
 * shifted up by the toolbar height, and its saved top margin is applied again when the mode ends.
 */
package com.teltera.activity.article.details;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.article.Article;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class ArticleMeizuDetailActivity extends BasePagerActivity {

    /**
     * These ids are all above 100, which isBackFinished relies on for items not handled earlier.
     */
    public static int ID_SHARE = 111;

    public static int ID_COMMENT = 112;

    public static int ID_FAV = 113;

    public static int ID_LATE = 114;

    public static int ID_BACK = 115;

    private MenuItem commentMenuItem;

    /**
     * Top margin of the main layout saved before the first action-mode shift; 0 means nothing has
     * been saved yet.
     */
    private int layoutMarginTop = 0;

    private BitmapDrawable buildCommentDrawable(int commentNum) {
        // Decoded resource bitmaps may be immutable, so a mutable ARGB_8888 copy is made for the
        // Canvas to draw on.
        Bitmap originCommentBitmap = BitmapFactory.decodeResource(getResources(), ThemeUtils.getActionbarArticleComment(commentNum));
        Bitmap commentBitmap = originCommentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);  //实心填充
        int color = ArticleDetailThemeUtils.getCurrentDetailStatusColor(this);
        // When the detail status colour is one of these two resources, the theme's core colour is
        // used for the text instead.
        if (color == R.color.article_detail || color == R.color.article_detail_statusbar)
            color = ThemeUtils.getCoreColor();
        paint.setColor(getResources().getColor(color));  //设置画笔颜色

        // Sizes are in dip and converted with dip2px. Counts above 99 use the smaller 20 because
        // three characters ("99+") are drawn.
        float textSize = 25;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (commentNum > 99){
            textSize = 20;
        }
        KiteUtils.info("comment width=" + dm.widthPixels + ",height=" + dm.heightPixels +" px="+ KiteUtils.dip2px(this, textSize));
        paint.setTextSize(KiteUtils.dip2px(this, textSize));  //设置字号
        Typeface tf = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        paint.setTypeface(tf);

        Canvas canvas = new Canvas(commentBitmap);
        // Integer arithmetic: on a 64x64 bitmap a single digit starts at x=24, y=36.
        int x = commentBitmap.getWidth() * 3 / 8;
        int y = commentBitmap.getHeight() * 4 / 7;

        String appendstr = "";
        // Counts above 99 are capped and drawn as "99+" from x = width/4 (16 on a 64-wide bitmap).
        // Two-digit counts start at 9/32 of the width (18), so wider text stays roughly centred.
        if (commentNum > 99) {
            x = commentBitmap.getWidth() * 1 / 4;
            appendstr = "+";
            commentNum = 99;
        } else if (commentNum > 9) {
            x = commentBitmap.getWidth() * 9 / 32;
        }
        canvas.drawText(commentNum + appendstr, x, y, paint);

        return new BitmapDrawable(getResources(), commentBitmap);
    }

    /**
     * Flyme 或 Android 5 的 MIUI 下需要调整 actionmode 布局
     */
    private boolean isActionModeNeedAjust(){
        if (KiteUtils.isFlyme()){
            return true;
        }

        return KiteUtils.isMIUI() && KiteUtils.isAndroid5();
    }

    /**
     * Counts below 1 use the plain icon resource for 0, and no bitmap is drawn.
     */
    private void setCommentIcon(MenuItem commentItem, int commentNum) {
        if (commentNum < 1) {
            commentItem.setIcon(ThemeUtils.getActionbarArticleComment(0));
        } else {
            BitmapDrawable b = buildCommentDrawable(commentNum);
            commentItem.setIcon(b);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.article_text_pager_meizu;
    }

    @Override
    protected void handleLate() {
        super.handleLate();
        // Rebuilds the action bar through onCreateOptionsMenu so its items reflect the new state.
        ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    protected boolean isBackFinished(MenuItem item) {
        // Any item id above 100 that reaches here closes the screen, unless showBackTip shows a
        // tip first and returns true.
        if (item.getItemId() > 100) {
            if (UserTipHelper.showBackTip(this)) {
                return true;
            }

            finish0();
            return true;
        }
        return false;
    }

    @Override
    protected boolean needSlideBack() {
        // Slide-back is used in night mode or when the detail background is white.
        return ThemeUtils.isNightMode() || ArticleDetailThemeUtils.isWhiteDetailBackground(this);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        KiteUtils.info("onActionModeFinished");
        super.onActionModeFinished(mode);

        // Only restores the margin when one was saved at start, and does so after the superclass
        // has finished the mode.
        if (isActionModeNeedAjust() && layoutMarginTop > 0){
            View mainlayout = findViewById(R.id.layout_main);
            if (mainlayout != null){
                ViewGroup.LayoutParams params = mainlayout.getLayoutParams();
                KiteUtils.info("onActionModeStarted LayoutParams:" + params.getClass());
                if (params instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
                    p.setMargins(0, layoutMarginTop, 0, 0);

                    mainlayout.setLayoutParams(p);
                }
            }
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        KiteUtils.info("onActionModeStarted");
        if (isActionModeNeedAjust()){
            View mainlayout = findViewById(R.id.layout_main);
            if (mainlayout != null){
                ViewGroup.LayoutParams params = mainlayout.getLayoutParams();
                KiteUtils.info("onActionModeStarted LayoutParams:" + params.getClass());
                if (params instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;

                    // Saves the original margin only the first time, so repeated action modes do
                    // not record the shifted negative value.
                    if (layoutMarginTop == 0){
                        layoutMarginTop = p.topMargin;
                    }

                    // A negative top margin equal to the toolbar height moves the content up by
                    // exactly the toolbar's height.
                    p.setMargins(0, -toolbar.getHeight(), 0, 0);

                    mainlayout.setLayoutParams(p);
                }
            }
        }
        // The layout is adjusted before the superclass starts the mode.
        super.onActionModeStarted(mode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Until the article has finished loading, no custom items are added.
        if (!isFinishLoad) {
            return super.onCreateOptionsMenu(menu);
        }

        // Clearing prevents duplicate items when invalidateOptionsMenu rebuilds the menu.
        menu.clear();
        MenuItem shareItem = menu.add(1, ID_SHARE, 1, "");
        shareItem.setIcon(ThemeUtils.getActionbarArticleShare());
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem commentItem = menu.add(1, ID_COMMENT, 2, "");
        Article article = getArticle();
        int commentNum = 0;
        // A missing article or a non-positive count is shown as 0.
        if (article != null && article.getCommentNum() > 0) {
            commentNum = article.getCommentNum();
        }
        setCommentIcon(commentItem, commentNum);
        commentItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Kept so updateCommentNum0 can update the icon in place.
        commentMenuItem = commentItem;


        SubMenu moreItem = menu.addSubMenu(1, RightMenuBase.ID_ARTICLE_FILTER, 3, "");
        createPopMenu(moreItem);
        MenuItem menuItem = moreItem.getItem();
        menuItem.setIcon(ThemeUtils.getActionbarMore());
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onMenuItemClick0 gets first chance at every item. Share, comment and back are checked
        // after it, and anything left goes to isBackFinished.
        if (onMenuItemClick0(item)) {
            return true;
        }

        if (item.getItemId() == ID_SHARE) {
            shareArticleHandler.handle(this);
            return true;
        }

        if (item.getItemId() == ID_COMMENT) {
            articleCommentHandler.handle();
            return true;
        }

        if (item.getItemId() == ID_BACK) {
            finish0();
            return true;
        }

        return isBackFinished(item);
    }

    @Override
    public void updateCommentNum0(Article article) {
        // Does nothing before the menu has been built once.
        if (commentMenuItem != null) {
            setCommentIcon(commentMenuItem, article.getCommentNum());
        }
    }

    @Override
    public void updateFavFlags(boolean flag, boolean notifyActivity, String message) {
        ActivityCompat.invalidateOptionsMenu(this);
        // With notifyActivity, the holder gets this activity and the message; otherwise both are
        // passed as null.
        if (notifyActivity) {
            adapter.getCurrentArticleFlipviewHolder().updateFavState(flag, this, message);
        } else {
            adapter.getCurrentArticleFlipviewHolder().updateFavState(flag, null, null);
        }
    }

    @Override
    public void updateZanFlags(boolean flag, boolean notifyActivity) {
        KiteUtils.info("updateZanFlags:flag="+flag);
        if (notifyActivity) {
            adapter.getCurrentArticleFlipviewHolder().updateZanState(flag, this);
        } else {
            adapter.getCurrentArticleFlipviewHolder().updateZanState(flag, null);
        }
    }
}
