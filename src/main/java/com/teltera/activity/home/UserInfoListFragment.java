/*
 * Builds the account rows from the current UserInfo on each call. loadData sets them as the object
 * list and runs a ListLoadTask. getRemoteObjectList builds them again, so any reload picks up the
 * latest link state. reloadData rebuilds the adapter only once the list view exists.
 */
package com.teltera.activity.home;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.UserInfo;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;

/**
 * ListView form of UserInfoRecyclerFragment's external-account rows: one row per platform with
 * the linked name or a prompt. A tap on an unlinked row links it through connect.
 */
public class UserInfoListFragment extends BaseListFragment2 {

	protected ProgressDialog dialog;

	/**
	 * Rows keyed by platform name; followed marks a linked account.
	 */
	protected SourceList buildSourceList() {
		UserInfo userInfo = DAOFactory.getUserInfoDao().getUserInfo();
		SourceList list = new SourceList();
		// The order is Weibo, QQ, WeChat, so data index 0 is Weibo. Each row's id is the platform
		// name, which clickDetailItem hands to connect.
		list.add(new Source(SinaWeibo.NAME, "微博", userInfo.hasWeiboName() ? userInfo.getWeiboName() : "点击关联", userInfo.hasWeiboName()));
		list.add(new Source(QQ.NAME, "QQ", userInfo.hasQqName() ? userInfo.getQqName() : "点击关联", userInfo.hasQqName()));
		list.add(new Source(Wechat.NAME, "微信", userInfo.hasWeixinName() ? userInfo.getWeixinName() : "点击关联", userInfo.hasWeixinName()));
		return list;
	}

	protected void connect(String platformName) {

	}

	public void reloadData() {
		// Does nothing before the list view has been created.
		if (listView != null) {
			createNewAdapter();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.listview;
	}

	@Override
	protected boolean needLoadData() {
		return true;
	}

	@Override
	public ListCondition createListCondition() {
		return new ArticleListCondition();
	}

	@Override
	public void loadData() {
		// The rows are set before the task runs, so the list has its data as soon as the task
		// starts.
		setObjectList(buildSourceList());
		new ListLoadTask(this, activityHelper, getObjectList(), false).execute();
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
		return buildSourceList();
	}

	@Override
	public BaseAdapter createAdapter() {
		return new UserInfoListAdapter(getActivity0(), getObjectList(), R.layout.user_info_item_text);
	}

	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {
		// Shifted by one for the list header row.
		if (position < 1 || position > getObjectListSize()) {
			return;
		}
		Source source = (Source) getObject(position - 1);
		// A tap on a linked row does nothing.
		if (!source.isFollowed()) {
			connect(source.getId());
		}
	}
}
