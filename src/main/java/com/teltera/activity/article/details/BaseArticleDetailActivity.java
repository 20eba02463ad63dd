/*
 * Abstract base for article detail screens that builds the overflow popup menu and routes each
 * chosen item to a handler. It also runs the background colour dialog and tints the status bar and
 * toolbar. Subclasses supply the views, pager adapter and flag-update callbacks. onCreate calls
 * initViews before it creates the handlers. Menu labels are rebuilt on every popup from the cache
 * and preferences, and lifecycle calls are passed on to the adapter.
 */
package com.teltera.activity.article.details;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupMenu;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.post.ArticleCommentHandler;
import com.teltera.activity.article.post.ArticleFavHandler;
import com.teltera.activity.article.post.ArticleFontHandler;
import com.teltera.activity.article.post.ArticleLateHandler;
import com.teltera.activity.article.post.ArticleLoginFavHandler;
import com.teltera.activity.article.post.ArticleZanHandler;
import com.teltera.activity.article.post.ShareArticleHandler;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.ImageInfo;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;
import com.teltera.util.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.Collection;

public abstract class BaseArticleDetailActivity extends BaseActionbarActivity {

	protected ArticleFavHandler articleFavHandler = null;
	protected ArticleLoginFavHandler articleLoginFavHandler = null;
	protected ShareArticleHandler shareArticleHandler = null;
	protected Handler likedOfflineHandler;
	protected ArticleCommentHandler articleCommentHandler;
	private ArticleZanHandler articleZanHandler;

	protected ArticleDetailPagerAdapter adapter;
	/**
	 * Static, so one dialog reference is shared by every instance of every subclass; whichever
	 * activity is destroyed first dismisses and clears it.
	 */
	private static CustomDialog dialog;
	private SwitchCompat headBgSwitch;
	private View headBgView;
	private Button pinkBgBtn;
	private Button pink5BgBtn;
	private Button pink4BgBtn;
	private Button pink3BgBtn;
	private Button pink2BgBtn;
	private Button whiteBgBtn;

	public BaseArticleDetailActivity() {
	}

	/**
	 * Called from onActivityResult with true, true and the "kan" string extra when a result marks
	 * the article as liked.
	 */
	public abstract void updateFavFlags(boolean fav, boolean fav2, String kan);

	public abstract void updateZanFlags(boolean zan, boolean zan2);

	/**
	 * Invoked on the main looper by CommentNumHandler with the Article carried in the message.
	 */
	public abstract void updateCommentNum(Article article);

	protected abstract void initViews();

	/**
	 * 初始化工作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any handler field is assigned, so a subclass initViews must not use the
		// handlers; they are still null here.
		initViews();

		shareArticleHandler = new ShareArticleHandler();
		articleFavHandler = new ArticleFavHandler(this);
		articleLoginFavHandler = new ArticleLoginFavHandler(this);
		articleCommentHandler = new ArticleCommentHandler(this);

		// CommentNumHandler keeps only a weak reference, so queued messages do not stop the
		// activity from being garbage collected.
		likedOfflineHandler = new CommentNumHandler(this);

		articleZanHandler = new ArticleZanHandler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.adapter != null) {
			this.adapter.onDestroy();
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		if (this.adapter != null) {
			this.adapter.onResume();
		}
	}

	protected abstract void backToTop();

	/**
	 * The menu is built fresh on each call, so labels such as the read-later, like and flip
	 * toggles always match the current state.
	 */
	protected void callMorePopupMenu(View view) {
		final PopupMenu popup = new PopupMenu(this, view);
		createPopMenu(popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Always reports the click as consumed, even when onMenuItemClick0 returns false
				// for an unknown id.
				onMenuItemClick0(item);
				return true;
			}
		});

		popup.show();
	}

	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	/**
	 * Every entry goes into group 1 with an explicit order. With a URL, "view original" gets order
	 * 7 and "copy link" order 8. Without one, "copy link" moves up to order 7 and "view original"
	 * is left out.
	 */
	protected void createPopMenu(Menu menu) {
		String articleId = this.getArticleId();

		if (!DAOFactory.getArticleDAO().isLateInCache(articleId)) {
			menu.addSubMenu(1, R.id.article_late, 1, "添加待读");
		} else {
			menu.addSubMenu(1, R.id.article_late, 1, "取消待读");
		}

		if (getArticle() != null && getArticle().isLike()) {
			menu.addSubMenu(1, R.id.article_like, 2, "取消收藏");
		} else {
			menu.addSubMenu(1, R.id.article_like, 2, "添加收藏");
		}
		menu.addSubMenu(1, R.id.article_font, 3, "调整字号");
		menu.addSubMenu(1, R.id.bg_setting, 4, "背景设置");
		if (SharedPreferenceManager.isArticleFlipOn(this)) {
			menu.addSubMenu(1, R.id.flip_on, 5, "关闭翻页");
		} else {
			menu.addSubMenu(1, R.id.flip_on, 5, "打开翻页");
		}
		menu.addSubMenu(1, R.id.article_correct, 6, "文章纠错");

		Article article = getArticle();
		if (article != null && article.getUrl() != null) {
			menu.addSubMenu(1, R.id.article_back, 7, "查看原文");
			menu.addSubMenu(1, R.id.article_link_copy, 8, "复制链接");
		} else {
			menu.addSubMenu(1, R.id.article_link_copy, 7, "复制链接");
		}
	}

	/**
	 * Casts whatever getCurrentObject returns, so a non-Article current object raises
	 * ClassCastException.
	 */
	public Article getArticle() {
		return (Article) this.getCurrentObject();
	}

	public String getArticleId() {
		if (this.getArticle() == null)
			return null;
		return this.getArticle().getId();
	}

	/**
	 * Login only matters for a fresh like. Logged out gives articleFavHandler. Logged in with the
	 * article already liked or the fav preference on also gives articleFavHandler. Logged in
	 * otherwise gives articleLoginFavHandler. The logged-in path calls getArticle().isLike(), so
	 * the current article must be non-null then.
	 */
	protected ArticleFavHandler getFavHandler() {
		if (DAOFactory.isLogin()) {
			if (getArticle().isLike()
					|| SharedPreferenceManager.isArticleFavOn(this)) {
				return articleFavHandler;
			}
			return articleLoginFavHandler;
		}

		return articleFavHandler;
	}

	public Handler getLikedOfflineHandler() {
		return likedOfflineHandler;
	}

	public ShareArticleHandler getShareArticleHandler() {
		return shareArticleHandler;
	}

	public void handleFavArticle() {
		KiteUtils.info("call handleFavArticle");
		getFavHandler().handle(getArticle());
	}

	/**
	 * A right fling opens comments only when the handler exists and the comment preference is
	 * enabled.
	 */
	@Override
	protected void handleFlingRight() {
		if (articleCommentHandler != null
				&& SharedPreferenceManager.isArticleCommentOn(this)) {
			articleCommentHandler.handle();
		}
	}

	protected void handleLate() {
		if (getArticleId() == null) {
			return;
		}

		// Type 0 means the article is not yet in the read-later cache and is being added.
		// TYPE_LATE means it is already cached and is being marked as read. The snackbar text is
		// chosen from the cache state before the handler runs.
		int type = 0;
		if (DAOFactory.getArticleDAO().isLateInCache(getArticleId())) {
			type = ListCondition.TYPE_LATE;

			KiteUtils.showSnackbar(getToolbar(),"已阅读");
		} else {
			KiteUtils.showSnackbar(getToolbar(),"已添加");
		}

		new ArticleLateHandler().handle(getArticle(), type,
				(AppContext) getApplicationContext());
	}

	public void handleZanArticle() {
		articleZanHandler.handle();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		if (shareArticleHandler != null) {
			shareArticleHandler.onActivityResult(requestCode, responseCode,
					intent);
		}

		if (responseCode == 2 && intent.hasExtra("like")
				&& intent.getBooleanExtra("like", false) == true) {
			this.getArticle().setLike(true);

			updateFavFlags(true, true, intent.getStringExtra("kan"));
		}
	}

	/**
	 * Returns early for a missing article or an empty image collection; otherwise loads the images
	 * into the holder's WebView, honouring the offline flag, then asks for a relayout.
	 */
	public void loadImages(ArticleFlipviewHolder holder) {
		Article article = holder.getArticleDetail();
		if (article == null) {
			return;
		}

		Collection<ImageInfo> imageInfos = article.getImageInfos();

		if (imageInfos == null || imageInfos.isEmpty()) {
			return;
		}

		ArticleImageLoader articleImageLoader = new ArticleImageLoader();
		articleImageLoader.load(holder.getWebView(), imageInfos, this, article.isOffline());

		holder.getWebView().requestLayout();
	}

	@Override
	protected boolean onClickToolbar(View v) {
		backToTop();
		return true;
	}

	/**
	 * Returns true for each id it handles and false otherwise, so an overriding subclass can fall
	 * back to its own ids.
	 */
	protected boolean onMenuItemClick0(MenuItem item) {
		if (item.getItemId() == R.id.article_late) {
			handleLate();
			return true;
		} else if (item.getItemId() == R.id.article_like) {
			handleFavArticle();

			return true;
		} else if (item.getItemId() == R.id.article_font) {
			changeFontSize();
			return true;
		} else if (item.getItemId() == R.id.flip_on) {
			changeFlipOnState();
			return true;
		}  else if (item.getItemId() == R.id.bg_setting) {
			showChangeBgColor(this);
			return true;
		} else if (item.getItemId() == R.id.article_correct) {
			showArticleCorrect();
			return true;
		} else if (item.getItemId() == R.id.article_link_copy) {
			// Uses the adapter's current article rather than getArticle, and a null article still
			// consumes the click without copying anything.
			Article article = adapter.getCurrentArticle();
			if (article == null) {
				return true;
			}

			ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(article.getTuicoolUrl());

			KiteUtils.showToast(this, "已复制链接到剪贴板");

			return true;
		} else if (item.getItemId() == R.id.article_back) {
			Article article = adapter.getCurrentArticle();
			if (article != null && article.getUrl() != null) {
				ArticleDetailLoader.openBrowser(this, article.getUrl(),
						article.getTuicoolUrl());
			}
			return true;
		}

		return false;
	}

	/**
	 * The tip flag is read before the toggle. The tip shows only when flipping has just been
	 * turned on and the tip was not shown before. The options menu is then invalidated so it is
	 * rebuilt.
	 */
	protected void changeFlipOnState() {
		boolean show = SharedPreferenceManager.hasArticleFlipOnTip(this);

		boolean flipOn = !SharedPreferenceManager.isArticleFlipOn(this);

		SharedPreferenceManager.setArticleFlipOn(flipOn, this);

		if (SharedPreferenceManager.isArticleFlipOn(this) && !show) {
			UserTipHelper.showArticleFlipOnTip(this);
		}

		ActivityCompat.invalidateOptionsMenu(this);
	}

	protected void changeFontSize() {
		ArticleFontHandler.showAppShareDialog(this);
	}

	public abstract void updateFontSize(int newSize);

	public void refreshPage() {

	}

	public void postPageLoad() {

	}

	/**
	 * Requires login; otherwise it shows a toast and does not start the correction screen, which
	 * receives the current article id as "article_id".
	 */
	public void showArticleCorrect() {
		if (!DAOFactory.isLogin()) {
			KiteUtils.showToast(this, "请登录先");
			return;
		}

		Intent intent = new Intent(this, ArticleCorrectActivity.class);
		intent.putExtra("article_id", this.getArticleId());
		KiteUtils.startActivity(intent, this);
	}

	/**
	 * Maps the clicked button id to a background constant and defaults to white for unrecognised
	 * ids. It saves the choice and shows the head-colour switch row only for the white button. It
	 * then refreshes the adapter background, the status bar and the options menu.
	 */
	class ChangeBgOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int bgType = Article.BG_COLOR_WHITE;
			if (v.getId() == R.id.btn_article_bg_pink) {
				bgType = Article.BG_COLOR_PINK;
			} else if (v.getId() == R.id.btn_article_bg_white) {
				bgType = Article.BG_COLOR_WHITE;
			} else if (v.getId() == R.id.btn_article_bg_pink2) {
				bgType = Article.BG_COLOR_PINK2;
			} else if (v.getId() == R.id.btn_article_bg_pink3) {
				bgType = Article.BG_COLOR_PINK3;
			} else if (v.getId() == R.id.btn_article_bg_pink4) {
				bgType = Article.BG_COLOR_PINK4;
			} else if (v.getId() == R.id.btn_article_bg_pink5) {
				bgType = Article.BG_COLOR_PINK5;
			}

			SharedPreferenceManager.setArticleDetailBgType(BaseArticleDetailActivity.this, bgType);
			if (v.getId() == R.id.btn_article_bg_white) {
				headBgView.setVisibility(View.VISIBLE);
			} else {
				headBgView.setVisibility(View.GONE);
			}

			adapter.updateBg();
			setupStatusbar();
			ActivityCompat.invalidateOptionsMenu(BaseArticleDetailActivity.this);
		}
	}

	/**
	 * In night mode only a tip is shown. Otherwise any exception from inflating or binding the
	 * dialog is logged, and the dialog is then not shown.
	 */
	public void showChangeBgColor(final Activity activity) {
		if (ThemeUtils.isNightMode()) {
			UserTipHelper.showTip2(activity, "使用提示", "请在白天模式更换正文背景");
			return;
		}

		try {
			View contentView = LayoutInflater.from(activity).inflate(R.layout.article_detail_bg_change,null);

			ChangeBgOnClickListener clickListener = new ChangeBgOnClickListener();

			pinkBgBtn = (Button) contentView.findViewById(R.id.btn_article_bg_pink);
			pinkBgBtn.setOnClickListener(clickListener);

			whiteBgBtn = (Button) contentView.findViewById(R.id.btn_article_bg_white);
			whiteBgBtn.setOnClickListener(clickListener);


			pink2BgBtn = (Button) contentView.findViewById(R.id.btn_article_bg_pink2);
			pink2BgBtn.setOnClickListener(clickListener);

			pink3BgBtn = (Button) contentView.findViewById(R.id.btn_article_bg_pink3);
			pink3BgBtn.setOnClickListener(clickListener);

			pink4BgBtn = (Button) contentView.findViewById(R.id.btn_article_bg_pink4);
			pink4BgBtn.setOnClickListener(clickListener);

			pink5BgBtn = (Button) contentView.findViewById(R.id.btn_article_bg_pink5);
			pink5BgBtn.setOnClickListener(clickListener);

			headBgView = contentView.findViewById(R.id.head_bg_switch_layout);

			headBgSwitch = (SwitchCompat) contentView.findViewById(R.id.head_bg_switch);
			// The switch starts from the stored preference, and each toggle saves it and refreshes
			// the background, status bar and menu the same way a colour button does.
			boolean headBg = SharedPreferenceManager.isArticleDetailBgColor(this);
			headBgSwitch.setChecked(headBg);
			headBgSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							SharedPreferenceManager.setArticleDetailBgColor(isChecked, BaseArticleDetailActivity.this);

							adapter.updateBg();

							setupStatusbar();

							ActivityCompat.invalidateOptionsMenu(activity);
						}
					});

			// Initial visibility of the head-colour row follows the stored background, matching
			// what ChangeBgOnClickListener sets after a choice.
			if (!ArticleDetailThemeUtils.isWhiteDetailBackground(this)) {
				headBgView.setVisibility(View.GONE);
			}else{
				headBgView.setVisibility(View.VISIBLE);
			}

			// Kept in the static field so onDestroy can dismiss it.
			dialog = new CustomDialog(activity, contentView);
			dialog.show();
		} catch (Exception e) {
			KiteUtils.error("", e);
		}

	}

	/**
	 * On Android 4.4 the status bar is made translucent. Tinting happens only when a toolbar
	 * exists. The toolbar always gets the detail colour. The status bar gets that same colour only
	 * when needColorHeadBg is true; otherwise it gets the other detail status colour.
	 */
	@Override
	protected void setupStatusbar() {
		if (KiteUtils.isAndroid44()) {
			this.setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);


		if (toolbar != null) {
			int color = ArticleDetailThemeUtils.getCurrentDetailStatusColor(this);
			// Compares resource ids, not colour values: either of the two default detail colour
			// ids is swapped for the theme's core colour.
			if(color == R.color.article_detail || color == R.color.article_detail_statusbar){
				color = ThemeUtils.getCoreColor();
			}


			tintManager.setStatusBarTintEnabled(true);



			if(ArticleDetailThemeUtils.needColorHeadBg(this)){
				tintManager
						.setStatusBarTintColor(this.getResources().getColor(color));

			}else{
				tintManager
						.setStatusBarTintColor(this.getResources().getColor(ArticleDetailThemeUtils.getCurrentMeizuDetailStatusColor(this)));

			}

			toolbar.setBackgroundColor(this.getResources().getColor(color));
		}
	}

	/**
	 * Static nested class, so it holds no implicit reference to the activity; a message arriving
	 * after collection is logged and dropped.
	 */
	private static class CommentNumHandler extends Handler {
		WeakReference<BaseArticleDetailActivity> mActivity;


		public CommentNumHandler(BaseArticleDetailActivity activity) {
			mActivity = new WeakReference<BaseArticleDetailActivity>(activity);
		}

		public void handleMessage(Message msg) {

			BaseArticleDetailActivity activity = mActivity.get();
			if (activity == null) {
				KiteUtils.info("not found BaseArticleDetailActivity");
				return;
			}

			// msg.obj must be an Article or null, or the cast throws.
			activity.updateCommentNum((Article) msg.obj);
		}
	}
}
