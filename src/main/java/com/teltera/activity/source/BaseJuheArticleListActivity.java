package com.teltera.activity.source;

import android.content.Intent;
import android.os.Bundle;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceJuheArticleCondition;
import com.teltera.dao.SourceDAO;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;

public abstract class BaseJuheArticleListActivity extends BaseFragmentActionbarActivity {

	protected SourceJuheArticleCondition condition;
	protected SourceDir sourceDir;
	
	public abstract int getSourceType();
	protected abstract SourceDAO getSourceDAO();
	
	@Override
	protected Intent getIntentResult() {
		Intent result = new Intent();
		result.putExtra(Constants.INTENT_SOURCE, sourceDir);
		result.putExtra(Constants.INTENT_POSITION, getPosition());
		return result;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_body_dumb;
	}
	
	public SourceDir getSourceDir(){
		return sourceDir;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that sourceDir and condition exist while the base class
		// builds the screen. The intent must carry INTENT_SOURCE; getExtras() is null when it has
		// no extras.
		sourceDir = (SourceDir)getIntent().getExtras().getSerializable(Constants.INTENT_SOURCE);
		
		buildSourceJuheArticleCondition();
		
		super.onCreate(savedInstanceState);
	}
	
	protected void buildSourceJuheArticleCondition(){
		// Built only once; a condition assigned earlier is kept.
		if(condition == null){
			condition = new SourceJuheArticleCondition();
			condition.setId(sourceDir.getId());
			condition.setResultCode("");
			condition.setPn(0);
			condition.setLang(-1);
			condition.setLastTime(sourceDir.getTime());
			
			// Code 0 means topic; any other value is treated as site.
			if(getSourceType() == 0){
				condition.setType(ListCondition.TYPE_TOPIC);
			} else{
				condition.setType(ListCondition.TYPE_SITE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is not cleared here, so this screen closes on every resume until another screen
		// resets it.
		if(DataUpdateNotifyHandler.updateSourceManage){
			finish0();
		}
	}
}
