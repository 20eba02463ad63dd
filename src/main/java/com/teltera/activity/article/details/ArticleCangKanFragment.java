/*
 * Lets the user choose one of their tuikans to like the article into. The article travels in the
 * arguments set by newInstance and is read back in initParams. loadData fetches the user's tuikan
 * list in the background, and the adapter shows it as a single choice. handleCang sends the like
 * request with the chosen id, keeps the chosen Tuikan for getTuikan and closes the activity. A
 * header row calls NewTuikanHandler.show, and updateNewTuikanList swaps in a new list through a
 * Handler made on the main thread.
 */
package com.teltera.activity.article.details;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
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

public class ArticleCangKanFragment extends BaseListFragment2  {

	Article article;
	private Tuikan tuikan;
	
	public Tuikan getTuikan() {
		return tuikan;
	}


	public void setTuikan(Tuikan tuikan) {
		this.tuikan = tuikan;
	}


	public boolean isLiked() {
		return isLiked;
	}


	/**
	 * Set by handleCang once the like request is started, not when it succeeds.
	 */
	private boolean isLiked = false;
	private NewTuikanHandler newTuikanHandler;

	
	public static ArticleCangKanFragment newInstance(Article article) {
		final ArticleCangKanFragment fragment = new ArticleCangKanFragment();
		Bundle args = new Bundle();
		args.putSerializable("article", article);
		fragment.setArguments(args);
		return fragment;
	}	  
	  
	@Override
	protected void initParams() {
		// An article already set is kept; otherwise it comes from the "article" argument put there
		// by newInstance.
		if(article==null){
			article = (Article) getArguments().get("article");
		}

	}

	@Override
	protected boolean needLoadData() {
		return true;
	}

	@Override
	public int getLayout() {
		return R.layout.article_cang_kan;
	}

	@Override
	public void loadData() {
		// No list is passed in, so ListLoadTask works from its own state and getRemoteObjectList
		// supplies the data.
		TuikanLoadTask task = new TuikanLoadTask(this,null);
		task.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
	}

	@Override
	public ListCondition createListCondition() {
		return new TuikanArticleListCondition();
	}

	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {

		
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition1,
			AppContext appContext) {
		// The refreshed flag of the condition is passed on to the DAO call.
		return DAOFactory.getTuikanDAO().getMyTuikanList(appContext, condition1.isRefreshed());
	}

	class TuikanLoadTask extends ListLoadTask{

		public TuikanLoadTask(ArticleCangKanFragment fragment, BaseObjectList baseList) {
			super(fragment, fragment.getActivityHelper(), baseList);
			
		}

		@Override
		protected boolean needShowEmptyResult() {
			return false;
		}

		@Override
		protected String getEmptyResultTip() {
			return "尚未创建推刊！";
		}

		@Override
		protected void handlePostExecute(BaseObjectList list) {
			if(list.isSuccess()){
				// Show the favourite tip once when the user has few tuikans
				boolean tipHasShowd = SharedPreferenceManager.isArticleFavTip(ArticleCangKanFragment.this.getActivity0());
				// The tip shows only when the load succeeded with two or fewer tuikans and the
				// preference is not yet set; setting it right after keeps it from showing again.
				if(list.size()<=2&&!tipHasShowd){
					UserTipHelper.showArticleFavTip(ArticleCangKanFragment.this.getActivity0());
					SharedPreferenceManager.setArticleFavTip(true, ArticleCangKanFragment.this.getActivity0());
				}
				
				
			}
			
		}

		@Override
		protected boolean isShowBlankMore(ListCondition condition) {
			return false;
		}

  
		
		
	}


	@Override
	public ListBaseAdapter createAdapter() {
		return new ArticleCangKanAdapter(getActivity0(), activityHelper.getObjectList(),getLayout(),R.layout.article_cang_kan_item);
	}

	/**
	 * Sends the like for the fragment's article with the chosen tuikan id; the result is passed to
	 * super and not handled further.
	 */
	class LikeTask extends AsyncTask<String, Void, BaseObject>{
		private String cat=null;
		final ArticleCangKanFragment fragment;
		public LikeTask(ArticleCangKanFragment fragment,String cat) {
			super();
			this.fragment = fragment;
			this.cat = cat;
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected BaseObject doInBackground(String... params) {
			return DAOFactory.getArticleDAO().doLikeArticle(article,cat, (AppContext) fragment.getActivity0().getApplicationContext());
		}

		@Override
		protected void onPostExecute(BaseObject obj) {
			super.onPostExecute(obj);
		}
	}


	public void handleCang() {
		
		// A missing or empty list stops here with a toast, before the adapter is read.
		if(getObjectList()==null||getObjectList().isEmpty()){
			KiteUtils.showToast(getActivity0(), "请下拉刷新推刊列表或者创建新推刊");
			return;
		}
		
		ArticleCangKanAdapter adapter = (ArticleCangKanAdapter) getAdapter();
		String cat = adapter.getSelectedkanId();
		// Null means no bound row holds a followed tuikan.
		if(cat==null){
			KiteUtils.showToast(getActivity0(), "请选择一个推刊");
			return;
		}
		// The task is started and the activity closed without waiting for its result.
		LikeTask task = new LikeTask(this,cat);
		task.executeOnExecutor(KiteUtils.getTaskExecutor());
		isLiked = true;
		tuikan = null;
		// The chosen Tuikan is looked up by id in the full list; if no id matches, tuikan stays
		// null.
		List<Tuikan> list = ((TuikanList)getObjectList()).gets();
		for(Tuikan tk:list){
			if(tk.getId().equals(cat)){
				tuikan = tk;
				break;
			}
		}
		getActivity0().finish0();
	}


	@Override
	protected void initView0() {
		newTuikanHandler = new NewTuikanHandler(getActivity0());
		initNewTuikanMessageHandler();
		// Added as a list header, so it sits above the tuikan rows.
		final View newTuikanBtn = LayoutInflater.from(getActivity0()).inflate(R.layout.article_cang_kan_new_item, null);
		listView.addHeaderView(newTuikanBtn);
		newTuikanBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showNewTuikan();
				
			}
			
		});
		
	}
	
	private void initNewTuikanMessageHandler() {
		// Handler() binds to the looper of the thread that runs initView0, so list updates are
		// applied on that thread.
		newTuikanMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TuikanList tuikanList = (TuikanList) msg.obj;
				KiteUtils.info("update new tuikanList:"+tuikanList.size());
				ArticleCangKanFragment.this.setObjectList(tuikanList);
				// An update that arrives before any adapter exists builds one first, so the new
				// list always gets shown.
				if(getAdapter()==null){
					createNewAdapter();
				}
				((ListBaseAdapter)getAdapter()).setObjectList(tuikanList);
				getAdapter().notifyDataSetChanged();
			}
		};

	}	  
	
	private Handler newTuikanMessageHandler = null; 

	public void showNewTuikan() {
		newTuikanHandler.show();
	}

	/**
	 * Must run after initView0, because newTuikanMessageHandler is created there and is null
	 * before.
	 */
	public void updateNewTuikanList(TuikanList tuikanList) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = tuikanList;
		newTuikanMessageHandler.sendMessage(msg);
		
	}

}
