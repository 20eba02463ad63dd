package com.teltera.activity.source;

import android.app.Activity;
import android.content.Context;

import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.common.AsyncCallBack;
import com.teltera.core.LikeResult;
import com.teltera.core.source.Source;
import com.teltera.dao.SourceDAO;
import com.teltera.util.KiteUtils;

public class SourceFollowCallBack implements AsyncCallBack{
	private final Context context;
	private final SourceDAO sourceDAO;
	private final Source source;
	private final int type;

	/**
	 * Reuses the context and DAO of another callback with a new source and status.
	 */
	public SourceFollowCallBack(final SourceFollowCallBack callBack,final Source source,final int type){
		this(callBack.context, callBack.sourceDAO, source, type);
	}

	public SourceFollowCallBack(final Context context, final SourceDAO sourceDAO, final Source source, final int type){
		this.context = context;
		this.source = source;
		this.type = type;
		this.sourceDAO = sourceDAO;
	}

	@Override
	public Object request() {
		AppContext appContext = (AppContext)context.getApplicationContext();
		// Type 0 follows; any other value unfollows.
		if(type == 0){
			return sourceDAO.follow(appContext, source);
		} else{
			return sourceDAO.unfollow(appContext, source);
		}
	}

	@Override
	public void callback(Object result) {
		// The request result must be a LikeResult; any other object throws ClassCastException
		// here.
		LikeResult recommendUserNum = (LikeResult)result;
		if(!recommendUserNum.isSuccess()) {
			KiteUtils.showToast(context, recommendUserNum.getErrorTip());
			return;
		}

		// Source list activities refresh through afterFollow. Other activities rebuild their
		// options menu, and non-activity contexts get no follow-up.
		if(context instanceof BaseSourceArticleListActivity){
			BaseSourceArticleListActivity activity0 = (BaseSourceArticleListActivity) context;
			activity0.afterFollow();
		} else if(context instanceof Activity){
			((Activity)context).invalidateOptionsMenu();
		}
	}
	
	public Context getContext() {
		return context;
	}

	public Source getSource() {
		return source;
	}

	public SourceDAO getSourceDAO() {
		return sourceDAO;
	}

	public int getType() {
		return type;
	}
}
