/*
 * Base for the first-login screens where the user picks sources across pager pages. onCreate reads
 * an optional token, hides the indicator and loads data from getSourceData through an
 * AsyncRequestHandler. The first successful load creates a SignupSourcePagerAdapter, and later
 * loads refresh it. The next menu item only proceeds once the last page has been shown. The
 * subclass's handleFollowSources then calls handleFollowSources(set, msg), which checks the
 * minimum count and runs FollowTopicTask. That task calls doFollow, stretches a successful submit
 * to a minimum duration, and then starts getNextActivity, passing the token along when one was
 * given.
 */
package com.teltera.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.teltera.activity.R;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.source.signup.SignupSourcePagerAdapter;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.topic.TopicListCategoryList;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Set;

/**
 * 首次登陆选择ｘｘｘ,如选择分类，选择主题...
 */
public abstract class SignupBaseSourceActivity extends BaseActionbarActivity {

	protected SignupSourcePagerAdapter adapter;
	
    protected ViewPager pager;
	
	protected CirclePageIndicator indicator;
	
	protected OauthToken oauthToken;

	/**
	 * Set to true once the pager has reached its last page, and never reset to false.
	 */
	protected boolean sawAllTabs = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getTopTitle());
		oauthToken = (OauthToken) getIntent().getSerializableExtra("token");
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE);
		loadData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids above 100 close the screen. Any other id proceeds only after sawAllTabs is
		// true, and otherwise shows a toast asking the user to view every page.
		if (item.getItemId() > 100) {
			finish();
		} else if(!sawAllTabs){
			KiteUtils.showShortToast(this,"请浏览过所有翻页再继续哦！");
		}else{
			handleFollowSources();
		}
		return true;
	}
	
	private MenuItem nextMenu1Item;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		nextMenu1Item = menu.add(1,
				RightMenuBase.ID_ARTICLE_FILTER, 1, "");
		nextMenu1Item.setIcon(ThemeUtils.getActionbarNext());
		nextMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener(){
    	return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData();
			}
		};
	}
	
	protected void handleFollowSources(Set<String> set,String minErrorMsg){
		// For example, with a minimum of 3, a set of 2 ids shows minErrorMsg and sends no request.
		if(set.size() < getMinFollowNum()){
			KiteUtils.showShortToast(getApplicationContext(), minErrorMsg);
		}else{
			FollowTopicTask task = new FollowTopicTask();
			task.executeOnExecutor(KiteUtils.getTaskExecutor(),set);
		}
	}
	
	/**
	 * Set in onPreExecute and dismissed in onPostExecute's finally block, so the dialog closes
	 * whether the result is a success, a failure or an exception.
	 */
	private DialogInterface dialog;
	
	public class FollowTopicTask extends AsyncTask<Set<String>, Void, BaseObject> {

		/**
		 * 开始提交的时间，至少要耗时 @see getSubmitMinInterval
		 */
		private long startTime = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = KiteUtils.buildProgressDialog(SignupBaseSourceActivity.this, "正在提交数据...");
			startTime = System.currentTimeMillis();
		}
		
		@Override
		protected BaseObject doInBackground(Set<String>... params) {
			// On success only, the task sleeps for whatever is left of getSubmitMinInterval. For
			// example, with a 1500 ms minimum and a 400 ms request, it sleeps 1100 ms. Any
			// exception thrown by the sleep is ignored.
			BaseObject result = doFollow(params[0]);
			if(result != null && result.isSuccess()){
				//至少要耗时
				long timeDiff = getSubmitMinInterval() - (System.currentTimeMillis() - startTime);
				if(timeDiff > 0){
					try {
						Thread.sleep(timeDiff);
					} catch (Exception e) {}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);
			try{
				// A null result from doFollow throws here, and the catch logs it. A failed result
				// shows its error tip and stays on this screen.
				if(result.isSuccess()){
					onPostExecute0(startTime);
				}else{
					KiteUtils.showToast(getApplicationContext(), result.getErrorTip());
				}
			}catch (Exception e) {
				KiteUtils.error("onPostExecute", e);
			}finally{
				// Errors while dismissing are swallowed so they cannot escape onPostExecute.
				try {dialog.dismiss();}catch (Throwable e) {}
			}
		}
		
	}
	
	/**
	 * buildIntent lets subclasses add extras before the class is set. The token is forwarded only
	 * when the starting intent carried one.
	 */
	protected void onPostExecute0(long startTime){
		Intent intent = buildIntent();
		intent.setClass(this, getNextActivity());
		if(oauthToken != null)
			intent.putExtra("token",oauthToken);
		KiteUtils.startActivity(intent, this);
	}
	
	protected Intent buildIntent(){
		Intent intent = new Intent();
		return intent;
	}
	
	protected abstract BaseObject doFollow(Set<String> set);
	
	protected abstract String getTopTitle();
	
	/**
	 * 提交的最少耗时（毫秒）
	 */
	protected abstract int getSubmitMinInterval();
	
	protected abstract void handleFollowSources();
	
	protected abstract int getSourceType();
	
	protected abstract int getMinFollowNum();
	
	protected abstract Class getNextActivity();
	
	protected abstract Object getSourceData();
	
	private void setAdapter(){
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		// The check is also made right away, because no page change fires for the starting page.
		// For example, with 1 page, current item 0 is at least 0, so it counts as seen at once.
		if(pager.getCurrentItem() >= adapter.getCount() - 1)
			sawAllTabs = true;
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position >= adapter.getCount() - 1)
					sawAllTabs = true;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void loadData(){
		AsyncCallBack asyncCallBack = new AsyncCallBack() {
			@Override
			public Object request() {
				return getSourceData();
			}
			@Override
			public void callback(Object result) {
				TopicListCategoryList list = (TopicListCategoryList) result;
				if(list.isSuccess()){
					// The first success creates the adapter and wires the pager and indicator.
					// Later successes update the same adapter in place.
					if(adapter == null){
						adapter = new SignupSourcePagerAdapter(getSupportFragmentManager(),SignupBaseSourceActivity.this,list,getSourceType());
						setAdapter();
					}else{
						adapter.setTopicListCategoryList(SignupBaseSourceActivity.this, list);
						adapter.notifyDataSetChanged();
					}
				}else{
					progressEmptyResultLayout.showErrorResult(SignupBaseSourceActivity.this, list.getErrorTip());
				}
			}
		};
		// Tells the progress layout whether pages are already shown (1) or not yet (0) before the
		// request starts.
		if(adapter != null){
			progressEmptyResultLayout.setListItemCount(1);
		}else{
			progressEmptyResultLayout.setListItemCount(0);
		}
		AsyncRequestHandler handler = new AsyncRequestHandler(getApplicationContext(), asyncCallBack,progressEmptyResultLayout);
		handler.handle();
	}

}
