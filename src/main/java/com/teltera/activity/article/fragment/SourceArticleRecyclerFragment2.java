/*
 * Shows the article list for one topic or site under a header with the source's name, image and a
 * follow button, inside a collapsing app bar whose toolbar becomes the activity's action bar.
 * Loading follows the same path as SourceArticleRecyclerFragment. getRemoteObjectList casts the
 * host to BaseSourceArticleListActivity, chooses a DAO by condition type and marks the first
 * article read on freshly fetched first pages. handlePostExecute0 hands SourceArticleList results
 * back to that activity. Only the condition survives in the arguments Bundle; the source and
 * sourceDAO that the header and updateFollowButton read are set just by newInstance. Update counts
 * are never shown, since forbidShowUpdateNum returns true.
 */
package com.teltera.activity.article.fragment;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class SourceArticleRecyclerFragment2 extends BaseArticleRecyclerFragment {


	public SourceArticleRecyclerFragment2(){
		super();
		objectList = new ArticleList();
	}
	
	/**
	 * Its vertical offset decides whether swipe-to-refresh is enabled.
	 */
	private AppBarLayout appBarLayout;

    /**
     * When null, initRefreshLayout skips the name, image and follow button setup.
     */
    public Source source;
    public SourceDAO sourceDAO;

	private Button followButton;
	
	private int unreadNum = 0;

	private void afterInitView0(){
		super.afterInitView();
		if(!condition.isOffline()){
			if(condition.isTypeTopic()){
				unreadNum=DAOFactory.getTopicDAO().getUnreadNum(condition.getId());
				KiteUtils.info("unreadNum=" + unreadNum);
			}else if(condition.isTypeSite()){
				unreadNum=DAOFactory.getSiteDAO().getUnreadNum(condition.getId());
				KiteUtils.info("unreadNum=" + unreadNum);
			}
		}
	}

	/**
	 * source and sourceDAO are only set on the fields, so a fragment made through the no-arg
	 * constructor has both null.
	 */
	public static SourceArticleRecyclerFragment2 newInstance(BaseActionbarActivity activity,
			ListCondition condition,Source source,SourceDAO sourceDAO) {
        SourceArticleRecyclerFragment2 fragment = new SourceArticleRecyclerFragment2();
        fragment.setActivity(activity);
		fragment.condition=condition;
		fragment.source=source;
		fragment.sourceDAO=sourceDAO;
		Bundle bundle=new Bundle();
		bundle.putSerializable("condition", condition);
		fragment.setArguments(bundle);	
        KiteUtils.info("SourceArticleRecyclerFragment condition="+condition);

		return fragment;
	}

	@Override
    public int getLayout(){
        // Topic and site types use the header layout, in its offline variant when the condition is
        // offline; other types use the plain recycler layout.
        if(condition.getType()==ListCondition.TYPE_TOPIC
				||condition.getType()==ListCondition.TYPE_SITE){
			if(condition.isOffline()){
				return R.layout.topic_article_list_new_offline;
			}
            return R.layout.topic_article_list_new;
        }
        return R.layout.list_recycler_article;
    }
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition mcondition,
			AppContext apContext) {

		BaseSourceArticleListActivity baseSourceArticleListActivity=(BaseSourceArticleListActivity)getActivity0();
		// refreshed is true when the host asks for a first refresh, false on the first load
		// otherwise and true afterwards; loadTimes only increments when needFirstRefresh is false.
		if(baseSourceArticleListActivity.needFirstRefresh(mcondition)){
			mcondition.setRefreshed(true);
			KiteUtils.info("getRemoteObjectList needFirstRefresh");
		}else if(loadTimes++ == 0){
			mcondition.setRefreshed(false);
		}else{
			mcondition.setRefreshed(true);
		}

        if(mcondition.getType()==ListCondition.TYPE_TUIKAN){
            BaseObjectList items= DAOFactory.getTuikanDAO().getTuikanArticleList(getActivity0().getApplicationContext(), mcondition);
            return items;
        }else if(mcondition.getType()==ListCondition.TYPE_TOPIC){
			SourceArticleList sourceArticleList = DAOFactory.getTopicDAO().getArticleList(mcondition,
					(AppContext)getActivity0().getApplicationContext());
			// An empty result returns before get(0) can be reached.
			if(sourceArticleList.size()<1){
				return sourceArticleList;
			}

			if(mcondition.getPn()>0){
				return sourceArticleList;
			}

			// A negative lang is replaced by the one in the returned list's condition, so later
			// pages use it.
			if(sourceArticleList.getCondition()!=null&&mcondition.getLang()<0){
				mcondition.setLang(sourceArticleList.getCondition().getLang());
			}

			// Only a freshly fetched, non-empty first page moves the topic's read marker to its
			// first article's time.
			if(sourceArticleList.isCached()){
				return sourceArticleList;
			}

            Article article = (Article)sourceArticleList.get(0);
            DAOFactory.getTopicDAO().markRead(mcondition.getId(), article.getTime());

			return sourceArticleList;
		}else if(mcondition.getType()==ListCondition.TYPE_SITE){


			// Same sequence as the topic branch but without the language step.
			BaseObjectList sourceArticleList = DAOFactory.getSiteDAO().getArticleList(mcondition,
					(AppContext) getActivity0().getApplicationContext());
			if(sourceArticleList.size()<1){
				return sourceArticleList;
			}

			if(mcondition.getPn()>0){
				return sourceArticleList;
			}

			if(sourceArticleList.isCached()){
				return sourceArticleList;
			}

			Article article = (Article)sourceArticleList.get(0);
			DAOFactory.getSiteDAO().markRead(mcondition.getId(), article.getTime());

			return sourceArticleList;

		}else if(mcondition.getType()==ListCondition.TYPE_WEEKLY){
			BaseObjectList articleList=DAOFactory.getWeeklyDAO().getWeeklyArticleList(mcondition.getId(),
					true,
					(AppContext)getActivity0().getApplicationContext());
			return articleList;
		}

		// Unknown types give an empty list.
		return new ArticleList();
	}

    @Override
    protected void handlePostExecute0(BaseObjectList objectList) {
        if(getActivity0() instanceof BaseSourceArticleListActivity
                &&objectList instanceof SourceArticleList){
            BaseSourceArticleListActivity baseSourceArticleListActivity=(BaseSourceArticleListActivity)getActivity0();
            SourceArticleList sourceArticleList=(SourceArticleList)objectList;
            baseSourceArticleListActivity.handlePostExecute(sourceArticleList);

            //站点已经停止更新时给出提示
            if(condition!=null&&condition.getType()==ListCondition.TYPE_SITE&&condition.getPn()<=0){
                // The stopped-updates tip appears only on first-page site loads whose source
                // reports isGone.
                Source source=sourceArticleList.getSource();
                if(source!=null&&source.isGone()){
                    showSiteStateTip();
                }
            }
        }
    }

    private Snackbar mSnackBar;

    private void showSiteStateTip(){
        try {
             // The last argument is passed through unchanged; failures to build the snackbar are
             // logged and swallowed.
             mSnackBar = KiteUtils.buildSnackbar(layout, "已停止对该站的更新", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSnackBar != null)
                        mSnackBar.dismiss();
                }
            }, 0);
        }catch(Exception e){
            KiteUtils.error("", e);
        }
    }

	@Override
	protected void initParams(){
		if(condition==null){
			condition=(ListCondition)getArguments().getSerializable("condition");
		}
	}

	@Override
	protected boolean needRefreshStart() {
		return unreadNum>0;
	}

	@Override
	public boolean needShowUpdateNum() {
		return !condition.isTypeTopic();
	}

    @Override
    protected boolean isCard() {
        return false;
    }


    @Override
	protected boolean forbidShowUpdateNum(){
		// Returning true hides update counts even though needShowUpdateNum would allow them for
		// sites.
		return true;
	}

	@Override
	protected void initRefreshLayout(View view,int position){
		super.initRefreshLayout(view, position);
		// The app bar listener is added only when swipeRefreshLayout exists.
		appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
		if(swipeRefreshLayout!=null){
			// The progress spinner scales in and travels from offset -20 to 100.
			swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
					// An offset of 0 means the app bar is fully expanded; any negative offset
					// disables swipe-to-refresh, so a pull only refreshes when the header is fully
					// open.
					if(i>=0){
						swipeRefreshLayout.setEnabled(true);
					}else{
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}
		// Looked up in every case but only filled in when source is set.
		TextView nameTV=(TextView)view.findViewById(R.id.name);

		if(source!=null){
			nameTV.setText(source.getName());

			String imgUrl = source.getImage();

			// 去掉图片地址中'!'及其后的部分
			if (imgUrl != null) {
				// Drops '!' and everything after it, e.g. "a.jpg!small" becomes "a.jpg"; a '!' at
				// index 0 or no '!' (index -1) leaves the url as it is.
				int end0 = imgUrl.indexOf('!');
				if(end0>0)
					imgUrl = imgUrl.substring(0, end0);
				ImageView tv = (ImageView) view.findViewById(R.id.topic_image);
				Resources res = tv.getResources();
				// The bundled topic drawable is handed to the loader together with the trimmed
				// url.
				BitmapDrawable topicBitmap=(BitmapDrawable)res.getDrawable(R.drawable.topic);
				KiteImageLoader.getInstance().load(imgUrl, tv, ImageType.TOPIC,false,topicBitmap);
			}

			// Final so the click listener below can call back into the host activity.
			final BaseSourceArticleListActivity activity=(BaseSourceArticleListActivity)getActivity0();

			followButton=(Button)view.findViewById(R.id.follow);

			if(followButton!=null){

				// Offline, the button is hidden but keeps its space, and no click listener is set.
				if(condition.isOffline()){
					followButton.setVisibility(View.INVISIBLE);
				}else{
					followButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Changing the follow state is left to the host activity.
							activity.updateFollowState();
						}
					});

					// Sets the label and background for the current follow state right away.
					updateFollowButton();
				}

			}
		}
		// The toolbar title is blanked; the source name appears in nameTV instead.
		Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

		toolbar.setTitle("");

		if(ThemeUtils.isNightMode()){
			toolbar.setPopupTheme(R.style.ThemeOverlay_Kite_Night);
		}else{
			toolbar.setPopupTheme(R.style.ThemeOverlay_Kite);
		}

		BaseActionbarActivity activity = (BaseActionbarActivity)getActivity0();

		// Makes this fragment's toolbar the activity's action bar, so its back icon and menu go
		// through the activity.
		activity.setSupportActionBar(toolbar);

		// Tints the status bar with the current theme's status bar colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(getActivity0());
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintColor(getResources().getColor(ThemeUtils.getStatusBarColor()));

		// Rebuilds the options menu against the newly installed action bar.
		ActivityCompat.invalidateOptionsMenu(getActivity0());
	}

	/**
	 * Shows the unsubscribe label and following background only when the user is logged in and
	 * sourceDAO reports the source id as followed; otherwise it shows the subscribe label, with
	 * night variants of each background. It needs followButton, source and sourceDAO to be
	 * non-null.
	 */
	public void updateFollowButton() {

		if(DAOFactory.isLogin()&&sourceDAO.isFollowed(source.getId())){
			followButton.setText("取消订阅");
			if(ThemeUtils.isNightMode()){
				followButton.setBackgroundResource(R.drawable.following_button_night);
			}else{
				followButton.setBackgroundResource(R.drawable.following_button);
			}
		}else{
			followButton.setText("订阅");
			if(ThemeUtils.isNightMode()){
				followButton.setBackgroundResource(R.drawable.follow_button_night);
			}else{
				followButton.setBackgroundResource(R.drawable.follow_button);
			}
		}
	}
}
