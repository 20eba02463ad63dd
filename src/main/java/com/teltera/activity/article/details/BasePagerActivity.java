/*
 * Shows a list of articles in a swipeable ViewPager. The list and the start index come from the
 * launching intent, and currentPosition tracks the visible page so that key handling, gesture
 * checks and refreshes act on it. initViews builds the adapter and page listener. Each page
 * selection raises a shared read-position counter and refreshes the bottom bar, which records the
 * article in read history through a background request. onResume applies a comment count and a
 * correction flag that DataUpdateNotifyHandler holds, clearing them as it reads them. Subclasses
 * supply updateCommentNum0 to draw the comment count.
 */
package com.teltera.activity.article.details;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meizu.flyme.reflect.StatusBarProxy;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

import java.lang.ref.WeakReference;

public abstract class BasePagerActivity extends BaseArticleDetailActivity {

	
	private boolean showSite;
	
	protected ViewPager pager;

	private ArticleList articleList;
	
	/**
	 * Stays -1 until initViews sets it to the start index, then follows every page selection.
	 */
	private int currentPosition=-1;

	/**
	 * Start index from the intent, 0 when the extra is absent.
	 */
	private int position;
	
	/**
	 * Created at the end of initViews, so notifyUpdatePosition must not run before that.
	 */
	protected Handler posHandler;
	
	@Override
	protected void backToTop() {
		ArticleFlipviewHolder articleFlipviewHolder = adapter.getCurrentArticleFlipviewHolder();
		if(articleFlipviewHolder != null)
			articleFlipviewHolder.backToTop();
	}
	
	/**
	 * Moves layout_main down by the status bar height by setting its top margin and keeping the
	 * other margins. It handles a FrameLayout root, or a RelativeLayout root with FrameLayout or
	 * RelativeLayout params. Any other combination is left as it is.
	 */
	private void initMainLayout() {
		int statusBarHeight = StatusBarProxy.getStatusBarHeight(this);
		if(findViewById(R.id.layout_main) instanceof FrameLayout) {
			FrameLayout layout = (FrameLayout)findViewById(R.id.layout_main);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.getLayoutParams();
			params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
			layout.setLayoutParams(params);
		} else if(findViewById(R.id.layout_main) instanceof RelativeLayout) {
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_main);
			if(layout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.getLayoutParams();
				params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
				layout.setLayoutParams(params);
			} else if(layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
				params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
				layout.setLayoutParams(params);
			}
		}
	}

	public Article getArticle() {
		return adapter.getCurrentArticle();
	}
	
	public int getCountOfArticles() {
		// Returns 0 when the intent carried no list.
		return articleList==null ? 0 : articleList.size();
	}

	@Override
	protected void initViews() {
		setTopTitle("");
		articleList = (ArticleList) getIntent().getSerializableExtra(Constants.INTENT_OBJECT_LIST);
		position = getIntent().getIntExtra(Constants.INTENT_POSITION, 0);
		// Only the presence of the extra counts: any value turns showSite off.
		if(getIntent().hasExtra(Constants.INTENT_SHOW_SITE))
			showSite = false;
		else
			showSite = true;
		
		if(Build.VERSION.SDK_INT >= 19) {
			initMainLayout();
		}
	
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new ArticleDetailPagerAdapter(this, articleList);
		pager.setAdapter(adapter);
		// The listener is attached after setCurrentItem, so it never sees this first selection.
		// That is why the adapter index and currentPosition are set by hand here.
		pager.setCurrentItem(position);
		adapter.setCurrentIndex(position);
		currentPosition = position;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int pos) {
				currentPosition = pos;
				ArticleFlipviewHolder articleFlipviewHolder = adapter.pageSelected(pos);
				// The shared position only grows: with 3 stored, selecting page 2 leaves 3 and
				// selecting page 5 stores 5.
				if(DataUpdateNotifyHandler.getArticlePosition() < pos)
					DataUpdateNotifyHandler.setArticlePosition(pos);
				if(articleFlipviewHolder != null)
					updateBottomBar(articleFlipviewHolder);
			}
		});
		// Posts from notifyUpdatePosition run here on the main thread.
		posHandler = new PosHandler((BaseArticleDetailActivity)this);
		UserTipHelper.showArticleDetailTip(this);
	}
	
	/**
	 * True only when the base gesture test passes and either the article flip setting is off or
	 * the pager is on its first page. With flip on at page 2 it returns false.
	 */
	protected boolean isLeftFlip(MotionEvent e1, MotionEvent e2, float disx, float disy) {
		if(!super.isLeftFlip(e1, e2, disx, disy))
			return false;
		if(!SharedPreferenceManager.isArticleFlipOn(this))
			return true;
		return currentPosition <= 0;
	}
	
	/**
	 * A right flip counts only when the article flip setting is off.
	 */
	protected boolean isRightFlip(MotionEvent e1, MotionEvent e2, float disx, float disy) {
		if(!super.isRightFlip(e1, e2, disx, disy))
			return false;
		return !SharedPreferenceManager.isArticleFlipOn(this);
	}

	public boolean isShowSite() {
		return showSite;
	}

	abstract protected void updateCommentNum0(Article article);
	
	/**
	 * Runs the history check and save off the UI thread through AsyncRequestHandler. An id already
	 * in read history is not saved again, and the callback does nothing.
	 */
	private void markReaded0(final Article article) {
		AsyncCallBack callBack = new AsyncCallBack() {
			
			@Override
			public Object request() {
				if(!DAOFactory.getArticleReadHistoryDAO().contains(article.getId()))
					DAOFactory.getArticleReadHistoryDAO().save(article);
				return null;
			}
			
			@Override
			public void callback(Object data) {
				
			}
		};
		
		AsyncRequestHandler handler = new AsyncRequestHandler(getApplicationContext(), callBack);
		handler.handle();
	}

	/**
	 * Ignores any article other than the one the adapter shows now.
	 */
	public void markReaded(Article article) {
		if(!article.getId().equals(getArticle().getId()))
			return ;
		markReaded0(article);
	}

	/**
	 * PosHandler does not check msg.what; it casts msg.obj to a holder and calls updatePosition on
	 * it.
	 */
	public void notifyUpdatePosition(ArticleFlipviewHolder object) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = object;
		posHandler.sendMessage(msg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// With flip off, the first press shows a one-time tip, stores that it was shown and
			// consumes the key. Later presses fall through to the default volume handling.
			if(!SharedPreferenceManager.isArticleFlipOn(this)) {
				if(!SharedPreferenceManager.hasArticleDetailVoiceTip(this)) {
					UserTipHelper.showTip2(this, "使用提示", "如果需要使用音量键翻页，请打开右上角更多中的翻页选项");
					SharedPreferenceManager.setArticleDetailVoiceTip(true, this);
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
			if(!SharedPreferenceManager.isArticleVoiceOn(this)) {
				return super.onKeyDown(keyCode, event);
			}
			// On the first page the key is consumed with a toast. Otherwise the pager steps back
			// one page, which fires onPageSelected.
			if(this.currentPosition <= 0) {
				KiteUtils.showShortToast(this, "已经是第一篇文章");
				return true;
			}
			pager.setCurrentItem(currentPosition - 1);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if(!SharedPreferenceManager.isArticleFlipOn(this)) {
				if(!SharedPreferenceManager.hasArticleDetailVoiceTip(this)) {
					UserTipHelper.showTip2(this, "使用提示", "如果需要使用音量键翻页，请打开右上角更多中的翻页选项");
					
					SharedPreferenceManager.setArticleDetailVoiceTip(true, this);
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
			if(!SharedPreferenceManager.isArticleVoiceOn(this)) {
				return super.onKeyDown(keyCode, event);
			}
			// The last index is count minus 1: with 5 articles, position 4 stays put and shows a
			// toast.
			if(this.currentPosition >= getCountOfArticles() - 1) {
				KiteUtils.showShortToast(this, "已经是最后一篇文章");
				return true;
			}
			pager.setCurrentItem(currentPosition + 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		adapter.end();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The count is reset to 0 at once, so it is applied on one resume only. A missing article
		// or an unchanged count returns early, which also skips the correction check below on that
		// resume.
		int num = DataUpdateNotifyHandler.getCommentNum();
		DataUpdateNotifyHandler.setCommentNum(0);
		if(num > 0) {
			Article article = this.getArticle();
			if(article == null)
				return ;
			if(article.getCommentNum() == num)
				return ;
			article.setCommentNum(num);
			updateCommentNum(article);
		}
		// A stored correction id shows a thank-you toast once and is then cleared.
		if(DataUpdateNotifyHandler.getCorrectArticleId() != null) {
			KiteUtils.showToast(this, "感谢反馈,我们会尽快处理");
			DataUpdateNotifyHandler.setCorrectArticleId(null);
		}
	}
	
	@Override
	public void refreshPage() {
		adapter.refreshPage(currentPosition);
	}
	
	protected void updateBg() {
		showChangeBgColor(this);
	}
	

	/**
	 * Reads the adapter's current article rather than the passed holder. Like state and comment
	 * count are redrawn only when the article marks them valid, and the article is then marked
	 * read.
	 */
	protected void updateBottomBar(ArticleFlipviewHolder articleFlipviewHolder) {
		Article article = this.getArticle();
		if(article == null)
			return ;
		if(article.isValidLiked())
			updateFavFlags(article.isLike(), false, null);
		if(article.isValidCommentNum()) {
			updateCommentNum0(article);
		}
		this.markReaded(article);
	}
	
	@Override
	public void updateCommentNum(Article article) {
		// Logs and drops counts meant for an article other than the one on screen.
		if(!article.getId().equals(getArticle().getId())) {
			KiteUtils.info("not same article comment");
			return ;
		}
		KiteUtils.info("updateCommentNum=" + article.getId() + " num=" + article.getCommentNum());
		updateCommentNum0(article);
	}
	
	@Override
	public void updateFontSize(int position) {
		ArticleFlipviewHolder holder = adapter.getCurrentArticleFlipviewHolder();
		if(holder != null)
			holder.updateFontSize(position);
	}
	
	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep it from being
	 * collected. Once it is collected, messages are dropped.
	 */
	private static class PosHandler extends Handler {  
        WeakReference<BaseArticleDetailActivity> mActivity;
  
        public PosHandler(BaseArticleDetailActivity activity) {  
              mActivity = new WeakReference<BaseArticleDetailActivity>(activity);  
        }  
        
        @Override  
        public void handleMessage(Message msg) {  
              BaseArticleDetailActivity theActivity = mActivity.get();  
              if(theActivity == null)  
                    return;  
              ArticleFlipviewHolder holder = (ArticleFlipviewHolder)msg.obj;
              holder.updatePosition();
        }  
  
	}
}
