/*
 * Pager adapter that inflates one article page per position and keeps its holders keyed by
 * position. viewHolderMap holds every page currently instantiated, and viewHolderSelectedMap holds
 * the selected one. The first page ever instantiated is marked selected right away. Later,
 * pageSelected ends reading on the old selection (saving deep scroll offsets and pausing its
 * WebView) before registering the new page and loading its images. The isPaused flag, set by end
 * and onDestroy, makes onResume resume the current WebView only once after a pause. currentIndex
 * stays -1 until setCurrentIndex or pageSelected is called, so both current-page getters return
 * null before then.
 */
package com.teltera.activity.article.details;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleDetailPagerAdapter extends PagerAdapter {

	/**
	 * Entries are added in instantiateItem and removed in destroyItem, so this map tracks only the
	 * pages the pager keeps alive.
	 */
	private Map<Integer, ArticleFlipviewHolder> viewHolderMap = new ConcurrentHashMap<Integer, ArticleFlipviewHolder>();

	private Map<Integer, ArticleFlipviewHolder> viewHolderSelectedMap = new ConcurrentHashMap<Integer, ArticleFlipviewHolder>();

	/**
	 * -1 means no page has been chosen yet. getArticle returns null for it.
	 */
	private int currentIndex = -1;

	private BasePagerActivity activity;

	private ArticleList articleList;

	public ArticleDetailPagerAdapter(BasePagerActivity fpa, ArticleList list) {
		KiteUtils.info("init ArticleDetailPagerAdapter");
		this.activity = fpa;
		this.articleList = list;
	}

	/**
	 * Wide layout on screens that may be large, otherwise the normal body layout.
	 */
	private int getLayoutId() {
		int id = R.layout.article_body;
		if (KiteUtils.isPossibleLargeScreen()) {
			id = R.layout.article_body_wide;
		}

		return id;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root view itself, so identity comparison is enough.
		return view == object;
	}

	public void clearViewHolderSelectedMap() {
		Collection<ArticleFlipviewHolder> list = viewHolderSelectedMap.values();
		KiteUtils.info("clearViewHolderSelectedMap size=" + list.size());

		for (ArticleFlipviewHolder h : list) {
			h.endRead();
			if (h.getView() != null) {
				int pos = h.getView().getScrollY();
				// Only deep positions are remembered. Example: a scrollY of 1500 is not saved, but
				// 2500 is.
				if (pos > 2000) {
					h.setLastPosition(pos);
				}
			}
			try {
				h.getWebView().onPause();
			} catch (Exception e) {
				KiteUtils.error("", e);
			}
		}
		viewHolderSelectedMap.clear();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The selected map is not touched here. It is cleared on the next pageSelected or end.
		viewHolderMap.remove(position);
		KiteUtils.info("destroyItem " + position);
	}

	public void end() {
		clearViewHolderSelectedMap();
		isPaused = true;
	}

	public Article getArticle(int position) {
		Article ret = null;
		// Out-of-range positions, including -1, and a null list all yield null.
		if (articleList != null && articleList.size() > position && position >= 0) {
			ret = articleList.get(position);
		}
		return ret;
	}

	@Override
	public int getCount() {
		if (articleList == null) {
			return 0;
		}
		return articleList.size();
	}

	public Article getCurrentArticle() {
		return getArticle(currentIndex);
	}

	public ArticleFlipviewHolder getCurrentArticleFlipviewHolder() {
		return viewHolderMap.get(currentIndex);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		KiteUtils.info("instantiateItem index=" + position);

		int id = getLayoutId();

		// Inflated without a parent, and added to the container below.
		View layout = LayoutInflater.from(activity).inflate(id, null);

		ArticleFlipviewHolder h = new ArticleBodyViewBuilder(activity).build(
				getArticle(position), layout);
		// Only the very first page created is marked selected. Later pages wait for pageSelected.
		if (viewHolderMap.isEmpty()) {
			viewHolderSelectedMap.put(position, h);
		}
		viewHolderMap.put(position, h);

		// Inserted at index 0, so newer pages sit beneath existing ones in the container's child
		// order.
		container.addView(layout, 0);

		return layout;
	}

	/**
	 * Starts false, so onResume does nothing until end or onDestroy has run.
	 */
	private boolean isPaused;

	/**
	 * Pauses the WebViews of all live pages but does not remove them from the map.
	 */
	public void onDestroy() {
		Collection<ArticleFlipviewHolder> list = viewHolderMap.values();
		KiteUtils.info("onDestroy webview size=" + list.size());

		for (ArticleFlipviewHolder h : list) {
			try {
				if (h.getWebView() != null) {
					h.getWebView().onPause();
				}
			} catch (Throwable e) {
				KiteUtils.error("", e);
			}
		}
		isPaused = true;
	}

	public void onResume() {
		if (!isPaused) {
			return;
		}
		isPaused = false;
		try {
			// Only the current page's WebView is resumed. The others stay paused until they are
			// selected.
			if (viewHolderMap.containsKey(currentIndex)) {
				viewHolderMap.get(currentIndex).getWebView().onResume();
			}
		} catch (Throwable e) {
			KiteUtils.error("", e);
		}
	}

	/**
	 * Synchronized so that selection changes happen one at a time. The order matters: the old
	 * selection is cleared before the new holder is added.
	 */
	public synchronized ArticleFlipviewHolder pageSelected(int index) {
		KiteUtils.info("pageSelected index=" + index);
		currentIndex = index;
		clearViewHolderSelectedMap();
		ArticleFlipviewHolder h = viewHolderMap.get(index);
		if (h != null) {
			viewHolderSelectedMap.put(index, h);
			activity.loadImages(h);
			h.checkStartTime();
		} else {
			// The pager can select a page before it has been instantiated here. Null is then
			// returned and no holder is marked.
			KiteUtils.error("null holder for index=" + index);
		}

		return h;
	}

	/**
	 * Reloads the article only for pages that are currently instantiated.
	 */
	public void refreshPage(int index) {
		ArticleFlipviewHolder h = viewHolderMap.get(index);
		if (h != null) {
			KiteUtils.info("refreshPage index=" + index + " articleid="
					+ getArticle(index));
			new ArticleBodyViewBuilder(activity)
					.loadArticle(h, getArticle(index));
		}
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void updateBg() {
		// Iterates over a snapshot of the holders.
		List<ArticleFlipviewHolder> list = new ArrayList<ArticleFlipviewHolder>(
				viewHolderMap.values());
		for (ArticleFlipviewHolder h : list) {
			h.updateBg();
		}
	}

}
