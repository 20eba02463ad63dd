/*
 * Loads the full detail of one article off the UI thread and renders it into one pager page (an
 * ArticleFlipviewHolder). onPreExecute shows the loading state. doInBackground fetches through the
 * DAO and, on any Throwable, returns the default error article. onPostExecute then either shows
 * the error state, or installs a WebView client, renders the HTML, copies like, zan, content and
 * comment data back into the list's article and the activity, and schedules the page to be shown.
 * finishWebviewLoad can be reached both from onPageFinished and from a delayed runnable, and its
 * visibility check makes only the first call take effect. The static loadTimes is shared by every
 * loader instance.
 */
package com.teltera.activity.article.details;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltera.activity.util.ServiceStateChecker;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.Count;
import com.teltera.core.article.Article;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailLoader extends AsyncTask<String, Void, Article> {

	/**
	 * Counts how many times a page was revealed, across all loaders. While it is below 2,
	 * onPostExecute waits 3000 ms instead of 1500 ms before revealing.
	 */
	private static int loadTimes = 0;

	private final Article article;

	private final BasePagerActivity contentActivity;

	private final ArticleFlipviewHolder bodyView;

	/**
	 * Ensures notifyUpdatePosition is sent at most once per loader, even if onPageFinished fires
	 * repeatedly.
	 */
	private boolean isScrolled;

	/**
	 * After a computed delay, shows the share layout and, when there are related sources, the
	 * related-source view. Any exception is logged and swallowed.
	 */
	private void buildSite(final Article result) {
		try {
			boolean needShowSite = needShowSite(result);

			int delay = 2000;
			if (KiteUtils.hasSmartBar()) {
				delay = 2500;
			}

			int len = 0;
			if (result.getContent() != null) {
				len = result.getContent().length();
			}
			// Long content adds a third of its length. Example: 3000 chars gives 2000 + 1000 =
			// 3000 ms.
			if (len > 1000) {
				delay += len / 3;
			}

			// The cap applies before the large-memory reduction, so the final delay lies in
			// 2000..4000 ms, or in 1000..3000 ms on large-memory devices.
			if (delay > 4000) {
				delay = 4000;
			}

			if (KiteUtils.isLargeMemory()) {
				delay -= 1000;
			}

			KiteUtils.info("buildSite delay " + delay + " islarge="
					+ KiteUtils.isLargeMemory());

			List<Source> list = new ArrayList<Source>();

			// The site goes first, ahead of the topics, and only when needShowSite allows it.
			if (needShowSite) {
				list.add(result.getSite());
			}

			List<Source> topics = result.getTopics();

			if (!topics.isEmpty()) {
				list.addAll(topics);
			}

			// The sources are set immediately, but the view is only shown after the delay.
			if (list.size() > 0) {
				bodyView.getRelatedViewHolder().setSources(list, contentActivity);

				Handler h = new Handler();

				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						bodyView.getRelatedViewHolder().show();
						bodyView.getShareLayout().setVisibility(View.VISIBLE);
					}
				}, delay);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bodyView.getShareLayout().setVisibility(View.VISIBLE);
					}
				}, delay);
			}
		} catch (Exception ex) {
			KiteUtils.error("", ex);
		}
	}

	private void finishWebviewLoad(WebView webview, Article result) {

		// A visible page means an earlier call already finished the reveal, so this call is
		// skipped.
		if (bodyView.getView().getVisibility() == View.VISIBLE) {
			KiteUtils.info("has visible");
			return;
		}

		if (bodyView.getProgressEmptyResultLayout() != null) {
			bodyView.getProgressEmptyResultLayout().showLoadedState();
		}

		bodyView.getView().setVisibility(View.VISIBLE);

		// The read-original tip is offered only when article flipping is turned off in
		// preferences.
		if (!SharedPreferenceManager.isArticleFlipOn(webview.getContext())) {
			showOpenExtTip(result);
		}
		loadTimes++;
	}

	/**
	 * Kept so that the snackbar's own click handler can dismiss it.
	 */
	private Snackbar mSnackBar;

	public ArticleDetailLoader(BasePagerActivity con,
			ArticleFlipviewHolder view, Article bean) {
		super();
		this.bodyView = view;
		this.article = bean;
		this.contentActivity = con;
	}

	/**
	 * Runs on the shared task executor rather than the default AsyncTask executor.
	 */
	public static void loadArticle(BasePagerActivity con,
			ArticleFlipviewHolder view, Article bean) {
		new ArticleDetailLoader(con, view, bean)
				.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	/**
	 * Both conditions must hold: the activity allows showing sites, and the article has a
	 * non-null, valid site.
	 */
	private boolean needShowSite(Article bean) {

		if (!contentActivity.isShowSite()) {
			return false;
		}

		Source site = bean.getSite();
		boolean ret = false;

		if (site != null && site.isValid()) {
			ret = true;
		}
		return ret;
	}

	public static void openBrowser(Activity con, String url, String tuicoolUrl) {
		KiteUtils.openBrowser(con, url, tuicoolUrl);
	}

	private void setWebViewClient(final Article result) {

		bodyView.getWebView().setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Page-finished events may repeat; updatePosition and finishWebviewLoad each act
				// only once.
				updatePosition();
				finishWebviewLoad(view, result);
				// Images are loaded only when this page's article is the one the activity
				// currently shows. Pages loaded in the background skip this step.
				if (contentActivity.getArticleId().equals(result.getId())) {
					contentActivity.loadImages(bodyView);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating, so every link opens through
				// openBrowser instead.
				openBrowser(contentActivity, url, result.getTuicoolUrl());
				return true;
			}

		});

		// The font size depends on whether the article is English.
		int defaultFontSize = KiteUtils.getWebviewDefaultFontSize(
				result.isEnglish(), contentActivity);

		bodyView.getWebView().getSettings()
				.setDefaultFontSize(defaultFontSize);
	}

	/**
	 * Only articles whose isExt is true get the indefinite snackbar, which opens the original URL
	 * and then dismisses itself.
	 */
	private void showOpenExtTip(final Article result) {
		try {
			if (!result.isExt()) {
				return;
			}
			mSnackBar = KiteUtils.buildSnackbar(bodyView.getView(),
					"该文建议直接阅读原文", "阅读原文", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openBrowser(contentActivity, result.getUrl(),
									result.getTuicoolUrl());
							if (mSnackBar != null) {
								mSnackBar.dismiss();
							}
						}
					}, Snackbar.LENGTH_INDEFINITE);
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}

	/**
	 * 更新评论数目
	 */
	private void updateCommentNum(Article bean) {
		final Article result = bean;
		// request runs through AsyncRequestHandler, and callback receives its result. Unsuccessful
		// counts are ignored, so the stored number stays unchanged.
		AsyncCallBack b = new AsyncCallBack() {

			@Override
			public Object request() {
				Count ret = DAOFactory.getCommentDAO().count(result.getId());
				return ret;
			}

			@Override
			public void callback(Object data) {
				Count ret = (Count) data;
				if (!ret.isSuccess()) {
					return;
				}
				result.setCommentNum(ret.getNum());
				updateLikedButton(result);
				KiteUtils.info("updateCommentNum get " + ret.getNum());
			}
		};
		new AsyncRequestHandler(contentActivity.getApplicationContext(), b)
				.handle();
	}

	/**
	 * Hands the article to the activity's handler as msg.obj, so the handler does the UI update.
	 */
	private void updateLikedButton(Article result) {
		Message msg = new Message();
		msg.obj = result;
		contentActivity.getLikedOfflineHandler().sendMessage(msg);
	}

	private void updatePosition() {
		if (isScrolled) {
			return;
		}
		isScrolled = true;
		contentActivity.notifyUpdatePosition(bodyView);
	}

	@Override
	protected void onPreExecute() {
		// The holder may have no progress layout, hence the null check here and in the other
		// methods.
		if (bodyView.getProgressEmptyResultLayout() != null) {
			bodyView.getProgressEmptyResultLayout().showLoadingState();
		}
	}

	@Override
	protected Article doInBackground(String... params) {
		try {

			long time = System.currentTimeMillis();
			Article ret = DAOFactory.getArticleDetailDAO().getArticleDetail(
					article.getId(), contentActivity.getApplicationContext());
			KiteUtils.info("getArticleDetailDAO time cost:"
					+ (System.currentTimeMillis() - time));
			return ret;

		} catch (Throwable e) {
			KiteUtils.warn("article_request error", e);
		}
		// Failure is reported as a result object rather than null, so onPostExecute can take its
		// error branch.
		return Article.getDefaultErrorList();
	}

	@Override
	protected void onPostExecute(final Article result) {
		super.onPostExecute(result);
		try {
			// Keeps the requested id on results that lack one, such as the default error article.
			if (result.getId() == null) {
				result.setId(article.getId());
			}
			KiteUtils.info("result topics:" + result.getTopics());
			Article oldArticle = bodyView.getArticleDetail();
			bodyView.setArticleDetail(result);

			// The page is hidden, an error message is shown in its place, and the service state is
			// checked.
			if (!result.isSuccess()) {
				if (bodyView.getProgressEmptyResultLayout() != null) {
					bodyView.getProgressEmptyResultLayout().showLoadedState();
				}
				if (bodyView.getProgressEmptyResultLayout() != null) {
					bodyView.getProgressEmptyResultLayout().showErrorResult(
							contentActivity, result.getErrorTip());
				}
				bodyView.getView().setVisibility(View.GONE);
				ServiceStateChecker.check(contentActivity);
			} else {
				if (!contentActivity.isFinishLoad()) {
					contentActivity.setFinishLoad(true);
				}

				// Copies the fetched URL only when this result belongs to the activity's current
				// article.
				if (contentActivity.getArticle() != null
						&& contentActivity.getArticleId().equals(
								result.getId())) {
					contentActivity.getArticle().setUrl(result.getUrl());
				}

				// Feed metadata is refreshed only when the previous detail had no site title.
				if (oldArticle == null || !oldArticle.hasSiteTitle()) {
					bodyView.updateFeedMeta();
				}

				contentActivity.setObject(result);
				setWebViewClient(result);
				bodyView.updateHtml();
				// Syncs the like state back into the list article. The activity's flags are
				// updated only if that article is the one currently shown. The zan block below
				// follows the same pattern.
				if (article.getLiked() != result.getLiked()) {
					article.setLike(result.isLike());
					if (contentActivity.getArticle() != null
							&& contentActivity.getArticle().getId()
									.equals(article.getId())) {
						contentActivity.updateFavFlags(article.isLike(), false,
								null);
					}
				}

				if (article.getZaned() != result.getZaned()) {
					article.setZaned(result.getZaned());
					if (contentActivity.getArticle() != null
							&& contentActivity.getArticle().getId()
									.equals(article.getId())) {
						contentActivity.updateZanFlags(article.isZaned(), false);
					}
				}
				article.setImageInfos(result.getImageInfoMap());
				article.setContent(result.getContent());

				// A negative count means the detail came without a usable number, so the count is
				// fetched separately through updateCommentNum.
				if (result.getCommentNum() >= 0) {
					KiteUtils.info("ArticleDetailLoader isValidCommmentNum for "
							+ result.getId());
					article.setCommentNum(result.getCommentNum());
					contentActivity.updateCommentNum(article);
				} else {
					updateCommentNum(result);
				}
				contentActivity.markReaded(article);
				bodyView.articleTime();
				contentActivity.postPageLoad();
				buildSite(result);

				// The first two reveals, counted by loadTimes, wait 3000 ms and later ones 1500
				// ms. The WebView's own onPageFinished may reveal the page sooner.
				int delay = 1500;

				if (loadTimes < 2) {
					delay = 3000;
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finishWebviewLoad(bodyView.getWebView(), result);
					}
				}, delay);

			}

		} catch (Throwable e) {
			// Any failure while applying the result resets the reading state and shows a generic
			// error with a retry hint.
			bodyView.resetRead();
			if (bodyView.getProgressEmptyResultLayout() != null) {
				bodyView.getProgressEmptyResultLayout().showErrorResult(
						contentActivity, "系统出错，请刷新重试");
			}
			KiteUtils.warn("FlipContent", e);
		}

	}

}
