/*
 * Lists the user's tuikan with ArticleCangKanRecyclerAdapter, under a header row that opens
 * NewTuikanHandler to create a new one. handleCang takes the selected id, starts LikeTask in the
 * background to like the article into that tuikan, records isLiked and the matching Tuikan, then
 * finishes the activity, which reads those two values for its result. New lists arrive through
 * updateNewTuikanList as a message to a Handler. That Handler is only created in createAdapter, so
 * createAdapter must run first.
 */
package com.teltera.activity.article.details;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.base.BaseRecyclerFragment;
import com.teltera.activity.kan.NewTuikanHandler;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleListCondition;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

import java.util.List;

public class ArticleCangKanRecyclerFragment extends BaseListRecyclerFragment{
	
	private Article article;
	private boolean isLiked = false;
	private Tuikan tuikan;
	
	/**
	 * 用于处理新建了推刊后，更新界面上的推刊选择列表
	 */
	private Handler newTuikanMessageHandler = null;
	private void initNewTuikanMessageHandler(){
		// The handler replaces both the fragment's object list and the adapter data. This keeps
		// handleCang's id lookup and the adapter's rows on the same list.
		newTuikanMessageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				TuikanList list = (TuikanList)msg.obj;
				KiteUtils.info("update new tuikanList:" + list.size());
				setObjectList(list);
				adapter.setNewData(list.gets());
			}
		};
	}
	
	/**
	 * The activity is set directly. The article goes in the arguments under "article", and
	 * initParams reads it back.
	 */
	public static ArticleCangKanRecyclerFragment newInstance(BaseActionbarActivity activity, Article article) {
		ArticleCangKanRecyclerFragment instance = new ArticleCangKanRecyclerFragment();
	    instance.setActivity(activity);
	    
	    Bundle arguments = new Bundle();
	    arguments.putSerializable("article", article);
	    instance.setArguments(arguments);

	    return instance;
	 }

	 @Override
	 public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
		// A null list is replaced by an empty TuikanList so the adapter constructor always gets a
		// list.
		BaseObjectList list = objectList != null ? objectList :new TuikanList();
		BaseQuickAdapter<Tuikan, BaseViewHolder> adapter = new ArticleCangKanRecyclerAdapter(list);
		this.newTuikanHandler = new NewTuikanHandler(this.getActivity0());
		this.initNewTuikanMessageHandler();
		View view = LayoutInflater.from(this.getActivity0()).inflate(R.layout.article_cang_kan_new_item, null);
		adapter.addHeaderView(view);
		
		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showNewTuikan();
			}
			
		});
	 		
		return adapter;
	}
	
	private NewTuikanHandler newTuikanHandler;

	 
	 /**
	  * After a successful load of at most two tuikan, the favorite tip is shown once, and the
	  * preference is then set so it is not shown again. For example, three tuikan means no tip.
	  */
	 private class TuikanLoadTask extends BaseRecyclerFragment.RecyclerDataLoadTask{
			
            @Override
            protected void handlePostExecute(BaseObjectList r) {
            	 if( !r.isSuccess() ){
            		 return ;
            	 }

				 if( r.size() > 2 ){
					 return ;
				 }

				 if (SharedPreferenceManager.isArticleFavTip(getActivity0())) {
					 return;
				 }

				 UserTipHelper.showArticleFavTip(getActivity0());
				 SharedPreferenceManager.setArticleFavTip(true, getActivity0());
			}
			
			@Override
			protected String getEmptyResultTip() {
				return "尚未创建推刊";
			}
            @Override
            protected boolean needShowEmptyResult() {
                return false;
            }
	}

	@Override
	public ListCondition createListCondition() {
		return new TuikanArticleListCondition();
	}

	@Override
	public int getLayout() {
		return R.layout.list_recycler;
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
		// The refresh flag of the condition is passed through to the DAO.
		return DAOFactory.getTuikanDAO().getMyTuikanList(context, condition.isRefreshed());
	}

	public Tuikan getTuikan() {
		return tuikan;
	}

	public void handleCang() {
		// A null or empty list, or no selected id, shows a toast and stops before anything is
		// sent.
		if(  this.getObjectList() == null  || this.getObjectList().isEmpty() ){
			KiteUtils.showToast(this.getActivity0(),"没有可用的推刊");
			return ;
		}
		ArticleCangKanRecyclerAdapter ark = (ArticleCangKanRecyclerAdapter)adapter;
		if( ark == null )
			return ;
		String kanId = ark.getSelectedkanId();
		if( kanId== null ){
			KiteUtils.showToast(this.getActivity0(),"请选择一个推刊");
			return ;
		}
		// isLiked is set right after the task starts, without waiting for its result.
		// onPostExecute does nothing more.
		new LikeTask(kanId).executeOnExecutor(KiteUtils.getTaskExecutor());
		this.isLiked = true;
		// tuikan is cleared and then matched by id, so it stays null if no item has the selected
		// id.
		tuikan = null;
		TuikanList tuikanList = (TuikanList)this.getObjectList();
		List<Tuikan> tuikans = tuikanList.gets();
		for(Tuikan t :tuikans ){
			if( t.getId().equals(kanId) ){
				 tuikan = t ;
				 break;
			}
		}

		this.getActivity0().finish0();
	}


	@Override
	protected void initParams() {
		// The article is taken from the arguments only if it is not already set.
		if( article == null )
			article = (Article)getArguments().get("article");
	}

	public boolean isLiked() {
		return isLiked;
	}
	
	@Override
	public void loadData(){
		TuikanLoadTask task = new TuikanLoadTask();
		task.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	@Override
	protected void onItemClick0(BaseQuickAdapter adapter, View view,
			int position) {
		
	}
	
	
	/**
	 * cat holds the tuikan id given to the constructor. doInBackground likes the fragment's
	 * article into that tuikan.
	 */
	private class LikeTask extends AsyncTask<String,Void,BaseObject> {
	   	 private String cat  = null;
	   	 public LikeTask(String cat ){
	   		 this.cat = cat;
	   	 }
	   	 
	   	 @Override
	   	 protected void onPreExecute() {
	   		  super.onPreExecute();
	   	 }

		@Override
		protected BaseObject doInBackground(String... params) {
			 return DAOFactory.getArticleDAO().doLikeArticle(article,cat, (AppContext)getActivity0().getApplicationContext());
		}

		@Override
		protected void onPostExecute(BaseObject r) {
			super.onPostExecute(r);
		}
   }

	/**
	 * No refresh load happens on first display, but needLoadData still lets loadData run
	 * TuikanLoadTask.
	 */
	@Override
	protected boolean needFistRefreshLoad() {
		return false;
	}

	@Override
	protected boolean needLoadData() {
		return true;
	}
	
    public void showNewTuikan(){
		newTuikanHandler.show();
	}
    
    
	public void setTuikan(Tuikan tuikan) {
		this.tuikan = tuikan;
	}

	/**
	 * what is set to 0, but the handler reads only obj, the new list.
	 */
	public void updateNewTuikanList(TuikanList tuikanList){
    	Message msg = new Message();
		msg.what = 0;
		msg.obj = tuikanList;
    	this.newTuikanMessageHandler.sendMessage(msg);
    }

}
