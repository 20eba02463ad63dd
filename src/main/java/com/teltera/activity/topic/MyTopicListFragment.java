package com.teltera.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.annimon.paperstyle.PaperButton;
import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.source.BaseSourceListFragment;
import com.teltera.activity.source.SubscribeEmptyResultLayout;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class MyTopicListFragment extends BaseSourceListFragment {

	public static MyTopicListFragment newInstance(BaseActionbarActivity activity) {
		MyTopicListFragment fragment = new MyTopicListFragment();
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public ListCondition createListCondition() {
		TopicArticleListCondition condition = new TopicArticleListCondition();
		condition.setType(ListCondition.TYPE_TOPIC);
		return condition;
	}

	@Override
	public int getLayout() {
		return R.layout.list_defaut;
	}

	@Override
	protected void initView0() {
		super.initView0();
		PaperButton moreTopicBtn = (PaperButton) LayoutInflater.from(getActivity0()).inflate(R.layout.source_more, null);
		moreTopicBtn.setText("+ 发现更多主题");
		listView.addFooterView(moreTopicBtn);
		moreTopicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KiteUtils.startActivity(new Intent(getActivity0(), HotTopicActivity.class), getActivity0());
			}
		});
	}

	public void clickDetailItem(ListView l, View v, int position, long id) {
		int actPosition = position - 1; // 列表位置减一得到数据下标
		if (actPosition <= getObjectListSize() - 1 && actPosition >= 0) {
			if (!isDoubleClick(actPosition)) {
				Intent intent = new Intent();
				Source source = (Source) this.getObject(actPosition);
				if (source != null) {
					intent.setClass(this.getActivity0(), TopicArticleListActivity.class);
					intent.putExtra(Constants.INTENT_SOURCE, source);
					intent.putExtra(Constants.INTENT_TYPE,ListCondition.TYPE_TOPIC);
				} else {
					intent.setClass(this.getActivity0(), HotTopicActivity.class);
				}
				KiteUtils.startActivity(intent, this.getActivity0());
			}
		}
	}

	public ListBaseAdapter createAdapter() {
		return new MyTopicListAdapter(getActivity0(), (SourceList) getObjectList(), R.layout.my_source_list_item);
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
		if (!condition.isRefreshed() && DataUpdateNotifyHandler.isUpdateMyTopics()) {
			KiteUtils.info("isUpdateMyTopics......");
			condition.setRefreshed(true);
			DataUpdateNotifyHandler.setUpdateMyTopics(false);
		}
		return DAOFactory.getTopicDAO().getMySourceList(condition.isRefreshed(), (AppContext) getActivity0().getApplicationContext());
	}

	@Override
	protected void handlePostExecute(final BaseObjectList list) {
		if (!list.isEmpty() && KiteUtils.hasNetwork()) {
			new AsyncRequestHandler(getActivity0(), new AsyncCallBack() {
				@Override
				public Object request() {
					return DAOFactory.getTopicDAO().checkUnreadNum((SourceList) list);
				}

				@Override
				public void callback(Object result) {
					SourceCountList countList = (SourceCountList) result;
					if (!countList.isEmpty() && getAdapter() != null) {
						getAdapter().notifyDataSetChanged(); //更新 未读数
					}
				}
			}).handle();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		KiteUtils.info("MyTopicListFragment onResume");
		if (DataUpdateNotifyHandler.isUpdateMyTopics()) {
			isOnresumeLoad = true;
			KiteUtils.info("MyTopicListFragment onResume isOnresumeLoad");
			loadData(true);
			DataUpdateNotifyHandler.setUpdateMyTopics(false);
		} else if (DataUpdateNotifyHandler.isUpdateMyTopicReadNum()) {
			loadData(false);
			DataUpdateNotifyHandler.setUpdateMyTopicReadNum(false);
		}else if(DataUpdateNotifyHandler.isChangeSortType()) {
			loadData(true);
			DataUpdateNotifyHandler.setChangeSortType(false);
		}
	}

	@Override
	protected ProgressEmptyResultLayout buildProgressEmptyResultLayout(View layout2) {
		return new SubscribeEmptyResultLayout(layout2, createEmptyLayoutOnClickListener());

	}

}
