package com.teltera.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseFragment;
import com.teltera.activity.source.SourceListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategory;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class TopicListCardFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private TopicListCategory category;
	private SourceList topicList;
	
	public static TopicListCardFragment newInstance(BaseActionbarActivity activity,TopicListCategory category) {
		TopicListCardFragment fragment = new TopicListCardFragment();
		fragment.setActivity(activity);
		fragment.setCategory(category);
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	
	
	public TopicListCategory getCategory() {
		return category;
	}




	public void setCategory(TopicListCategory category) {
		this.category = category;
	}




	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return null;
	}





	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(category==null) {
			category=(TopicListCategory) getArguments().getSerializable("category");
		}
		View layout = inflater.inflate(R.layout.topic_list_card, container, false);
		ListView listView=(ListView)layout.findViewById(R.id.listview_topic_list_card);
		Context context=layout.getContext();
		topicList=getTopicList();
		SourceListAdapter adapter=new SourceListAdapter(DAOFactory.getTopicDAO(),context, topicList, R.layout.list_item,true, R.drawable.topic_middle, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return layout;
	}
	

	


	@Override
	public void loadData(boolean isRefresh) {
		
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(view.getContext(), TopicArticleListActivity.class);
		intent.putExtra(Constants.INTENT_SOURCE, topicList.get(position));
		intent.putExtra(Constants.INTENT_TYPE,ListCondition.TYPE_TOPIC);
		KiteUtils.startActivity(intent, this.getActivity0());
		
	}
	
	private SourceList getTopicList() {
		return new SourceList(category.getTopics());
	}
}
