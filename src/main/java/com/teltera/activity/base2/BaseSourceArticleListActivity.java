/*
 * Sets up an article list screen for one source passed in the Intent. onCreate reads the Source
 * and the position, then builds a ListCondition from the subclass hooks: id, type, offline or
 * refreshed flag, and topic language. All of this happens before super.onCreate runs, and
 * createFragment passes that condition to SourceArticleListFragment. handlePostExecute takes the
 * loaded list, marks the source followed when the result says so, then hands off to
 * postHandleArticleList. updateFollowState toggles following, and getIntentResult sends the
 * possibly changed source and position back.
 */
package com.teltera.activity.base2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.article.fragment.SourceArticleListFragment;
import com.teltera.activity.source.SourceFollowCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

/**
 * 源文章列表页面基类
 */
public abstract class BaseSourceArticleListActivity extends BaseFragmentActionbarActivity {
	protected Source source;
	protected ListCondition condition;
	private int position;
	
	@Override
	public int getPosition() {
		return position;
	}
	
	@Override
	public void setPosition(int position) {
		this.position = position;
	}
	
	@Override
	protected boolean needSlideBack() {
		return true;
	}

	protected abstract SourceDAO getSourceDAO();

	protected abstract ListCondition createListCondition();

	protected abstract int getSourceType();

	/**
	 * Decides whether the first load should refresh. It returns true for a condition already
	 * marked refreshed, for TYPE_TUIKAN, and for online topics or sites that are unfollowed or
	 * have unread items. For example, a followed site with 0 unread gives false. A null condition,
	 * an offline condition, or an exception from the DAO calls also gives false.
	 */
	public boolean needFirstRefresh(ListCondition condition) {
		boolean refresh = false;
		try {
			if (condition != null) {
				if (condition.isRefreshed()) {
					refresh = true;
				} else if (condition.getType() == ListCondition.TYPE_TUIKAN) {// 推看总是请求网络
					refresh = true;
				} else if (!condition.isOffline() && (condition.isTypeTopic() || condition.isTypeSite())) {// 话题或站点且非离线时，未关注或有未读则刷新
					if (getSourceDAO().isFollowed(condition.getId())) {
						if (getSourceDAO().getUnreadNum(condition.getId()) > 0) {
							refresh = true;
						}
					} else {
						refresh = true;
					}
				}
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		return refresh;
	}

	@Override
	protected Fragment createFragment() {
		return SourceArticleListFragment.newInstance(this, condition);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires extras that hold the source: a missing bundle fails here, and a missing source
		// fails at source.getId() below.
		source = (Source) getIntent().getExtras().getSerializable(Constants.INTENT_SOURCE);
		KiteUtils.info("oncreate source=" + source);
		// position defaults to -1 when the Intent carries none.
		position = getIntent().getIntExtra(Constants.INTENT_POSITION, -1);

		condition = createListCondition();
		condition.setId(source.getId());
		condition.setType(getSourceType());
		// Only the presence of the offline extra matters, and only non-offline sites are marked
		// refreshed.
		if (getIntent().hasExtra(Constants.INTENT_OFFLINE)) {
			condition.setOffline(true);
		} else if (condition.getType() == ListCondition.TYPE_SITE) {
			condition.setRefreshed(true);// 模拟下拉刷新
		}
		if (condition.getType() == ListCondition.TYPE_TOPIC && !condition.isOffline()) {
			int lang = DAOFactory.getReadingLangDAO().getLang(condition.getId());
			// A stored value of 10 or more carries the ST flag; for example, 12 sets st to 1 and
			// lang to 2. A negative value leaves the language as createListCondition set it.
			if (lang >= 10) {
				condition.setSt(1);// 语言值 >= 10 时附带 ST 标记
				lang -= 10;
			}

			if (lang >= 0) {
				condition.setLang(lang);
			}
			KiteUtils.info("topic lang=" + lang + " st=" + condition.getSt());
		}
		super.onCreate(savedInstanceState);
		setTopTitle(source.getName());
	}

	/**
	 * 用于返回修改后的来源和位置
	 */
	@Override
	protected Intent getIntentResult() {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_SOURCE, source);
		intent.putExtra(Constants.INTENT_POSITION, getPosition());
		return intent;
	}

	public void handlePostExecute(ArticleList articleList) {
		if (articleList instanceof SourceArticleList) {
			SourceArticleList sourceArticleList = (SourceArticleList) articleList;
			Source newSource = sourceArticleList.getSource();
			if (newSource != null) {
				// This only turns following on; a result saying not followed never clears the
				// local flag. The menu is invalidated so that it redraws the follow state.
				if (newSource.isFollowed() && !source.isFollowed()) {
					source.setFollowed(true);
					invalidateOptionsMenu();
				}
				postHandleArticleList(sourceArticleList);
			}
		}
	}

	/**
	 * 文章加载后的逻辑
	 * 
	 * @param sourceArticleList
	 */
	protected void postHandleArticleList(SourceArticleList sourceArticleList) {
	}

	protected void updateFollowState() {
		// 检查收藏个数是否大于最大数目
		if (!source.isFollowed() && Source.isBeyondFollowLimit(getSourceDAO().getFollowedNum())) {
			KiteUtils.showToast(getApplicationContext(), Source.getBeyondFollowLimitTip());
		} else {
			KiteUtils.info("updateFollowState" + source);
			boolean oldFollowed = source.isFollowed();

			SourceDAO sourceDAO = getSourceDAO();
			// The flag is flipped before the request is handed off. SourceFollowCallBack receives
			// the old state as 1 if the source was followed and 0 if not.
			source.setFollowed(!oldFollowed);
			SourceFollowCallBack asyncCallBack = new SourceFollowCallBack(getApplicationContext(), sourceDAO, source, oldFollowed ? 1 : 0);
			AsyncRequestHandler asyncRequestHandler = new AsyncRequestHandler(asyncCallBack.getContext(), asyncCallBack);
			asyncRequestHandler.handle();

			invalidateOptionsMenu();
		}
	}

	@Override
	public void onResume() {
		// Any exception while resuming is logged and swallowed. The fragment's onResume is also
		// called explicitly here.
		try {
			super.onResume();
			if (fragment != null) {
				fragment.onResume();
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}

	}
	
}
