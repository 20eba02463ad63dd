/*
 * Abstract base for a signup step in which the user picks sources to follow in a grid. onCreate
 * reads the optional "token" extra and calls loadData, which passes getSourceData to
 * AsyncRequestHandler and fills the grid through the subclass's buildAdapter, or shows the error
 * tip. The next menu item calls the subclass's handleFollowSources, which is expected to call the
 * protected handleFollowSources(Set, String); that method checks the minimum count and starts
 * FollowTopicTask. The task calls doFollow, pads a success to at least getSubmitMinInterval
 * milliseconds, then onPostExecute0 starts getNextActivity and forwards the token.
 */
package com.teltera.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.source.signup.SignupSourcePagerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategoryList;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.Set;

/**
 * 关注频道
 */
public abstract class SignupBaseSourceActivity2 extends BaseActionbarActivity
{
	/**
	 * Null when the intent has no "token" extra; onPostExecute0 passes it on only when it is set.
	 */
	protected OauthToken oauthToken;

    /**
     * Set in FollowTopicTask.onPreExecute and dismissed in its finally block.
     */
    private DialogInterface dialog;
    private MenuItem nextMenu1Item;
    protected GridView gridview;
    protected SignupSourcePagerAdapter adapter;

    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener()
    {
        // Tapping the empty or error layout retries the load.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        };
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        setTopTitle(getTopTitle());

        oauthToken = (OauthToken)getIntent().getSerializableExtra("token");

        gridview = (GridView)findViewById(R.id.gridview);

        loadData();
	}

    private void loadData()
    {
        AsyncCallBack callBack = new AsyncCallBack(){
            @Override
            public void callback(Object data) {
                // The result is cast without a check, so getSourceData must return a
                // TopicListCategoryList.
                TopicListCategoryList result = (TopicListCategoryList)data;

                if(result.isSuccess())
                {
                    // The grid gets one item per source across all categories, using the signup
                    // grid item layout.
                    BaseAdapter adapter = buildAdapter(SignupBaseSourceActivity2.this, result.getAllSourceList(), R.layout.source_signup_grid_item);
                    gridview.setAdapter(adapter);
                }
                else
                {
                    progressEmptyResultLayout.showErrorResult(SignupBaseSourceActivity2.this, result.getErrorTip());
                }
            }

            @Override
            public Object request() {
                return getSourceData();
            }
        };

        // The count tells progressEmptyResultLayout whether content already exists: 1 when the
        // adapter field is set, 0 otherwise. The adapter built in the callback is a local variable
        // and does not set this field.
        if(adapter != null)
        {
            progressEmptyResultLayout.setListItemCount(1);
        }else
        {
            progressEmptyResultLayout.setListItemCount(0);
        }
        new AsyncRequestHandler(getApplicationContext(), callBack, progressEmptyResultLayout).handle();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        // Next item with an empty title, shown only as the themed icon and always in the action
        // bar.
        nextMenu1Item = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "");
        nextMenu1Item.setIcon(ThemeUtils.getActionbarNext()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        // Ids above 100 close the screen; every id of 100 or less submits the selection.
        if(item.getItemId() > 100){
            this.finish();
        }else{
            handleFollowSources();
        }
        return true;
	}

    /**
     * 处理关注
     */
    protected abstract void handleFollowSources();

    /**
     * 获取分类及源数据
     */
    protected abstract Object getSourceData();

    protected void handleFollowSources(Set selectIds, String message)
    {
        // Example: with a minimum of 3 and 2 ids selected, the message is shown as a toast and no
        // task starts.
        if(selectIds.size() < getMinFollowNum())
        {
            KiteUtils.showShortToast(getApplicationContext(), message);
            return;
        }

        // The set is wrapped in an array to fill the varargs, and doInBackground reads it as
        // params[0].
        new FollowTopicTask().executeOnExecutor(KiteUtils.getTaskExecutor(), new Set[]{selectIds});
    }

    protected abstract int getMinFollowNum();

    public class FollowTopicTask extends AsyncTask<Set<String>, Void, BaseObject>{
        private long startTime = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = KiteUtils.buildProgressDialog( SignupBaseSourceActivity2.this, "正在提交数据...");
            // Taken on the UI thread so the wait below covers the whole submission.
            startTime = System.currentTimeMillis();
        }
        @Override
        protected BaseObject doInBackground(Set<String>... params) {

            BaseObject bo = doFollow(params[0]);

            if(bo.isSuccess()){
                // Example: with a 1500 ms interval and a follow call that took 400 ms, the task
                // sleeps 1100 ms; if the call took 2000 ms, delta is negative and there is no
                // sleep. A failed follow returns at once.
                long delta = getSubmitMinInterval() - (System.currentTimeMillis() - startTime);
                if(delta > 0){
                    try {
                        Thread.sleep(delta);
                    } catch (Exception e) { }
                }
            }
            return bo;
        }
        @Override
        protected void onPostExecute(BaseObject result) {
            super.onPostExecute(result);
            try {
                if(result.isSuccess()){
                    // Receives the start time; the default onPostExecute0 does not use it.
                    onPostExecute0(startTime);
                }else{
                    KiteUtils.showToast(getApplicationContext(), result.getErrorTip());
                }
            }
            catch(Exception e){
                KiteUtils.error("onPostExecute", e);

            }finally{
                try {
                    // The dialog field is not reset to null after dismissal.
                    dialog.dismiss();
                } catch (Throwable e) { }
            }

        }
    }

    protected abstract BaseObject doFollow(Set<String> selectIds);

    protected abstract int getSubmitMinInterval();

    protected abstract BaseAdapter buildAdapter(Context context, SourceList sourceList, int resourceLayout);

    protected abstract String getTopTitle();
    protected abstract int getSourceType();

    protected abstract Class getNextActivity();

    protected void onPostExecute0(long time)
    {
        // buildIntent lets subclasses add extras; setClass runs afterwards, so the target is
        // always getNextActivity.
        Intent it = buildIntent();
        it.setClass(this, getNextActivity());

        if(oauthToken != null)
        {
            it.putExtra("token", oauthToken);
        }
        KiteUtils.startActivity(it, this);
    }

    protected Intent buildIntent()
    {
        return new Intent();
    }
}
