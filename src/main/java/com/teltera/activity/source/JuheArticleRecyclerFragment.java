package com.teltera.activity.source;

import android.os.AsyncTask;
import android.os.Bundle;

import com.teltera.activity.AppContext;
import com.teltera.activity.article.fragment.BaseArticleRecyclerFragment;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceJuheArticleCondition;
import com.teltera.core.source.SourceJuheArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

/**
 * Aggregated article list for one site or topic, chosen by the type stored in the condition.
 */
public class JuheArticleRecyclerFragment extends BaseArticleRecyclerFragment{
	
	public static JuheArticleRecyclerFragment newInstance(BaseActionbarActivity activity, SourceJuheArticleCondition condition){
		JuheArticleRecyclerFragment fragment = new JuheArticleRecyclerFragment();
		fragment.initFragment0(activity, condition);
		return fragment;
	}
	
	public JuheArticleRecyclerFragment(){
		super();
		objectList = new ArticleList();
	}
	
	protected void initParams() {
		// A fragment recreated without initFragment0 has a null condition and gets it back from
		// the arguments.
		if(condition == null){
			condition = (SourceJuheArticleCondition)getArguments().getSerializable("condition"); 
		}
	}
	
	public void initFragment0(BaseActionbarActivity activity, SourceJuheArticleCondition condition){
		setActivity(activity);
		
		this.condition = condition;
		
		// init arguments params
		final Bundle arguments = new Bundle();
		// The key must match the one read in initParams.
		arguments.putSerializable("condition", condition);
		
		setArguments(arguments);
		
		KiteUtils.info("JuheArticleRecyclerFragment condition=" + condition);
	}
	
	protected boolean forbidShowUpdateNum(){
		return true;
	}
	
	@Override
	protected boolean needLoadData() {
		return true;
	}
	
	@Override
	protected boolean needRefreshStart() {
		return true;
	}

	@Override
	public boolean needShowUpdateNum() {
		return false;
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition listCondition, AppContext appContext) {
		listCondition.setRefreshed(true);
		
		if(listCondition.isTypeTopic()){
			return DAOFactory.getTopicDAO().getJuheArticleList((SourceJuheArticleCondition)listCondition);
		} else{
			return DAOFactory.getSiteDAO().getJuheArticleList((SourceJuheArticleCondition)listCondition);
		}
	}
	
	@Override
	protected void handlePostExecute0(BaseObjectList result){
		super.handlePostExecute0(result);
		
		SourceJuheArticleList list = (SourceJuheArticleList)result;
		
		if(!list.getTip().isEmpty()){
			// On later pages (pn > 0) the tip shows as a snackbar. On the first page it goes
			// through the update-count toast instead.
			if(condition.getPn() > 0){
				showSiteStateTip(list.getTip());
			} else{
				KiteUtils.info("show tip " + list.getTip());
				
				KiteUtils.showUpdatedNumInfo(result, 0, getActivity0(), getToastViewGroupId(), list.getTip());
			}
		}
		
		// lastTime and resultCode from the server are kept in the condition so the next request
		// continues from this result. CheckJuheCountTask also sends this lastTime.
		condition.setLastTime(list.getTime());
		((SourceJuheArticleCondition)condition).setResultCode(list.getResultCode());
		
		// Unread counts are only fetched for logged-in users.
		if(DAOFactory.isLogin()){
			new CheckJuheCountTask().executeOnExecutor(KiteUtils.getTaskExecutor());
		}
	}
	
	public class CheckJuheCountTask extends android.os.AsyncTask<SourceDir, Void, SourceCountList>{

		@Override
		protected SourceCountList doInBackground(SourceDir... params) {
			// The condition is read when the task runs, after handlePostExecute0 has stored the
			// new lastTime.
			boolean isSiteJuhe = condition.isTypeSite();
			// 1 = site, 0 = topic
			int type = isSiteJuhe ? 1 : 0;
			
			SourceCountList list = DAOFactory.getSourceGroupDAO().getJuheCounts(type, condition.getId(), condition.getLastTime());
			
			// A failed or empty count list saves nothing and raises no flag.
			if(list.isSuccess() && !list.isEmpty()){
				int saveNum;

				if(type == 0){
					saveNum = DAOFactory.getTopicDAO().saveUnreadNum(list);
				} else{
					saveNum = DAOFactory.getSiteDAO().saveUnreadNum(list);
				}

				KiteUtils.info("getJuheCounts saveUnreadNum=" + saveNum);

				// The read-count flag is raised only when at least one count was saved, so the
				// group list reloads only when something changed.
				if(saveNum > 0){

					if(type == 0){
						DataUpdateNotifyHandler.setUpdateMyTopicReadNum(true);
					} else{
						DataUpdateNotifyHandler.setUpdateMySiteReadNum(true);
					}
				}
			}
			return list;
		}
		
	}
	
	private void showSiteStateTip(String tip){
		try {
			KiteUtils.showSnackbar(layout, tip, 3000);
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}
}
