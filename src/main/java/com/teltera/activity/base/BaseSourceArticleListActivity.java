/*
 * Abstract activity that shows one source's article list. onCreate reads the Source from the
 * intent (finishing at once when there are no extras) and builds the ListCondition from its id,
 * the subclass's source type, the offline and refreshed flags and, for online topics, the stored
 * language. That condition must exist before super.onCreate, because getLayoutResource asks
 * isNewSourceHead, which reads it. After a load, handlePostExecute copies a followed flag from the
 * result into the held Source. updateFollowState checks login and follow limits and then starts an
 * asynchronous follow toggle. Subclasses supply the DAO, the condition factory and the source
 * type.
 */
package com.teltera.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.teltera.activity.article.fragment.SourceArticleRecyclerFragment2;
import com.teltera.activity.source.SourceFollowCallBack;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public abstract class BaseSourceArticleListActivity extends BaseFragmentActionbarActivity {
	protected ListCondition condition;
	protected Source source;
	/**
	 * Taken from the intent, with -1 when absent; it is returned in the result intent and recorded
	 * for the follow-update notifier.
	 */
	private int position;

	protected abstract SourceDAO getSourceDAO();
	protected abstract ListCondition createListCondition();

	@Override 
	protected int getLayoutResource() {
		if(this.isNewSourceHead()) {
			return R.layout.fragment_body_dumb;
		}

		return R.layout.fragment_body;
	}


	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	} 

	@Override
	protected Intent getIntentResult() {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_SOURCE, source);
		intent.putExtra(Constants.INTENT_POSITION, getPosition());

		return intent;
	}

	public void afterFollow() {
		((SourceArticleRecyclerFragment2)fragment).updateFollowButton();
	}

	/**
	 * Only moves the followed flag from false to true, never back, and refreshes the options menu
	 * when it changes. Results that are not a SourceArticleList, or that carry no source, are
	 * ignored.
	 */
	public void handlePostExecute(ArticleList articleList) {
		if(articleList instanceof SourceArticleList) {
			SourceArticleList sourceArticleList = (SourceArticleList)articleList;
			Source source0 = sourceArticleList.getSource();
			if(source0 == null) {
				return;
			}

			if(source0.isFollowed()) {
				if(!this.source.isFollowed()) {
					this.source.setFollowed(true);
					ActivityCompat.invalidateOptionsMenu(this);
				}
			}

			postHandleArticleList(sourceArticleList);
		}
	}
	protected void postHandleArticleList(SourceArticleList sourceArticleList) {
	}

	protected boolean isNewSourceHead() {
		return condition.isTypeSite() || condition.isTypeTopic() || condition.getType() == ListCondition.TYPE_WEEKLY;
	}

	/**
	 * Checks in order: refreshed or TUIKAN gives true, offline gives false, then an unfollowed
	 * topic or site, or a followed one with unread items, gives true. Example: an offline topic
	 * that is not refreshed returns false before the DAO is consulted. Exceptions are logged and
	 * give false.
	 */
	public boolean needFirstRefresh(ListCondition condition) {
		if(condition == null) {
			return false;
		}

		try {
			if(condition.isRefreshed()) {
				return true;
			}

			if(condition.getType() == ListCondition.TYPE_TUIKAN) {
				return true;
			}

			if(condition.isOffline()) {
				return false;
			}

			if(condition.isTypeTopic()
				|| condition.isTypeSite()) {
				if(!this.getSourceDAO().isFollowed(condition.getId())) {
					return true;
				}else {
					if(this.getSourceDAO().getUnreadNum(condition.getId()) > 0) {
						return true;
					}
				}
			}
		}catch(Exception e) {
			KiteUtils.error("", e);
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			source = (Source)(bundle.getSerializable(Constants.INTENT_SOURCE));
		}else {
			// getLayoutResource reads the condition during super.onCreate.
			condition = createListCondition();
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		KiteUtils.info("oncreate source=" + source);

		DAOFactory.initDAOInfo(this);
		position = getIntent().getIntExtra(Constants.INTENT_POSITION, -1);

		// Built only after the Source is read, because its id is copied into the condition.
		condition = createListCondition();
		condition.setId(source.getId());
		condition.setType(this.getSourceType());
		
		// The offline extra takes precedence; a site is marked refreshed only when it is not
		// offline.
		if(getIntent().hasExtra(Constants.INTENT_OFFLINE)) {
			condition.setOffline(true);
		}else if(condition.getType() == ListCondition.TYPE_SITE) {
			condition.setRefreshed(true);
		}


		// Example: a stored value of 12 sets st to 1 and lang to 2; a stored value of -1 leaves
		// both unset.
		if(condition.getType() == ListCondition.TYPE_TOPIC 
				&& !condition.isOffline()
				) {
			int lang = DAOFactory.getReadingLangDAO().getLang(condition.getId());
			// values of 10 and above also carry the st flag
			if(lang >= 10) {
				condition.setSt(1);
				lang -= 10;
			}

			if(lang >= 0) {
				condition.setLang(lang);
			}

			KiteUtils.info("topic lang=" + lang + " st=" + condition.getSt());
		}

		super.onCreate(savedInstanceState);

		// Only layouts without the new source head get the source name as the title.
		if(!this.isNewSourceHead()) {
			this.setTopTitle(source.getName());
		}
	}

	protected abstract int getSourceType();

	/**
	 * Errors from super.onResume or the fragment's onResume are logged, not rethrown.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
			if(fragment != null) {
				fragment.onResume();
			}
		}catch(Exception e) {
			KiteUtils.error("" , e);
		}
	}


	/**
	 * currentFollow true means this call unfollows. A topic cannot be unfollowed while the
	 * followed count is at or below TOPIC_FOLLOW_LIMIT, and a new follow is refused beyond the
	 * follow limit. The callback receives 1 when the source is currently followed and 0 otherwise.
	 */
	public void updateFollowState() {
		if(!DAOFactory.isLogin()) {
			KiteUtils.showToast(getApplicationContext(), Constants.TIP_LOGIN1);
			return;
		}

		boolean currentFollow = getSourceDAO().isFollowed(source.getId());

		if(currentFollow) {
			if(condition.getType() == ListCondition.TYPE_TOPIC
				&& getSourceDAO().getFollowedNum() <= Source.TOPIC_FOLLOW_LIMIT
				) {
				KiteUtils.showToast(BaseSourceArticleListActivity.this, "主题订阅数不能少于" + Source.TOPIC_FOLLOW_LIMIT + "个");
				return; 
			}
		}else {
			if(Source.isBeyondFollowLimit(getSourceDAO().getFollowedNum())) {
				KiteUtils.showToast(getApplicationContext(), Source.getBeyondFollowLimitTip());
				return; 
			}
		}

		KiteUtils.info("updateFollowState:" + source + " follow=" + currentFollow);
		SourceDAO sourceDAO = getSourceDAO();
		SourceFollowCallBack sourceFollowCallBack = new SourceFollowCallBack(
				BaseSourceArticleListActivity.this,
				sourceDAO,
				source,
				currentFollow ? 1 : 0
				);

		AsyncRequestHandler asyncRequestHandler = new AsyncRequestHandler(sourceFollowCallBack.getContext(), sourceFollowCallBack);
		asyncRequestHandler.handle();

		// Recorded as soon as the request starts, not when it completes.
		DataUpdateNotifyHandler.followSourcePosition = position;
	}
}
