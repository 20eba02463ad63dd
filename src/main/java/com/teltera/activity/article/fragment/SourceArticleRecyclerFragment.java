/*
 * Shows a recycler list of articles for one source chosen by a ListCondition (topic, site, weekly
 * or tuikan type), with a floating button that switches the condition's st value between 0 and 1
 * and reloads from page 0. newInstance keeps the condition both on the field and in the arguments
 * Bundle, so initParams can restore it when the field is null. getRemoteObjectList casts the host
 * activity to BaseSourceArticleListActivity, picks a DAO by condition type, and marks the first
 * article's time as read on freshly fetched first pages. handlePostExecute0 passes
 * SourceArticleList results back to that activity.
 */
package com.teltera.activity.article.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class SourceArticleRecyclerFragment extends BaseArticleRecyclerFragment {


	public SourceArticleRecyclerFragment(){
		super();
		// objectList starts as an empty ArticleList before any load completes.
		objectList = new ArticleList();
	}
	
	private FloatingActionButton floatingActionButton;

	/**
	 * Stays 0 for offline conditions and for types other than topic or site, which makes
	 * needRefreshStart return false.
	 */
	private int unreadNum = 0;

	/**
	 * Reads the unread count for the condition id from the topic or site DAO.
	 */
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
	 * Only the condition goes into the Bundle under "condition"; initParams reads it back when a
	 * fragment built without this factory has a null condition field.
	 */
	public static SourceArticleRecyclerFragment newInstance(BaseActionbarActivity activity,
			ListCondition condition) {
		SourceArticleRecyclerFragment fragment = new SourceArticleRecyclerFragment();
        fragment.setActivity(activity);
		fragment.condition=condition;
		Bundle bundle=new Bundle();
		bundle.putSerializable("condition", condition);
		fragment.setArguments(bundle);	
        KiteUtils.info("SourceArticleRecyclerFragment condition="+condition);

		return fragment;
	}

    /**
     * st equal to 1 gives the red colours and any other value gives the core colours; in night
     * mode the button's colours are left as they are.
     */
    private void setFABColor(int st){

        if(ThemeUtils.isNightMode()){
            return;
        }

        if(st==1){
            floatingActionButton.setColorNormal(floatingActionButton.getResources().getColor(R.color.red_black));
            floatingActionButton.setColorPressed(floatingActionButton.getResources()
                    .getColor(R.color.red_black_dark));
        }else{
            floatingActionButton.setColorNormal(floatingActionButton.getResources().getColor(R.color.core_color));
            floatingActionButton.setColorPressed(floatingActionButton.getResources()
                    .getColor(R.color.core_color_black));
        }

    }
    @Override
    protected void afterInitView(){
        super.afterInitView();
        afterInitView0();

        floatingActionButton = (FloatingActionButton)layout.findViewById(R.id.fab);

        // If the inflated layout has no fab view, the icon, colour, scroll and click setup is all
        // skipped.
        if( floatingActionButton==null){
            return;
        }

		KiteUtils.info("condition st=" + condition.getSt() + " lang="+condition.getLang());

        // st of 0 or below shows the topic_new icon and above 0 the topic_rec icon; the click
        // handler keeps the same mapping.
        if(condition.getSt()<=0){
            floatingActionButton.setImageResource(R.drawable.topic_new);
        }else{
            floatingActionButton.setImageResource(R.drawable.topic_rec);
        }

        setFABColor(condition.getSt());

        // Ties the button to the list's scrolling.
        floatingActionButton.attachToRecyclerView(recyclerView);

        floatingActionButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // st of 0 or below becomes 1, anything else becomes 0; for example -1 gives 1, 1
                // gives 0 and 5 gives 0.
                if(condition.getSt()<=0){
                    condition.setSt(1);
                    floatingActionButton.setImageResource(R.drawable.topic_rec);
                }else{
                    condition.setSt(0);
                    floatingActionButton.setImageResource(R.drawable.topic_new);
                }

                setFABColor(condition.getSt());

				// Page number goes back to 0 so refresh loads the first page under the new st,
				// which also takes the first-page path in getRemoteObjectList.
				condition.setPn(0);
				refresh();
            }

        });

    }

    @Override
    public int getLayout(){
        // Only online topic conditions get the topic layout; offline topics and every other type
        // use the plain recycler layout.
        if(condition.getType()==ListCondition.TYPE_TOPIC&&!condition.isOffline()){
            return R.layout.topic_article_list;
        }
        return R.layout.list_recycler_article;
    }
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition mcondition,
			AppContext apContext) {

		// refreshed is true whenever the host activity asks for a first refresh, false on the
		// first load otherwise, and true on every later load; loadTimes only counts up when
		// needFirstRefresh is false.
		BaseSourceArticleListActivity baseSourceArticleListActivity=(BaseSourceArticleListActivity)getActivity0();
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
			// An empty list returns at once, so get(0) below never runs on it.
			if(sourceArticleList.size()<1){
				return sourceArticleList;
			}

			// Pages after the first neither adopt a language nor move the read marker.
			if(mcondition.getPn()>0){
				return sourceArticleList;
			}

			// A lang below 0 is taken from the condition returned with the list, so later pages
			// reuse it.
			if(sourceArticleList.getCondition()!=null&&mcondition.getLang()<0){
				mcondition.setLang(sourceArticleList.getCondition().getLang());
			}

			// Cached lists return without markRead, so only a freshly fetched first page moves the
			// read marker.
			if(sourceArticleList.isCached()){
				return sourceArticleList;
			}

            // The time of the list's first article is recorded as read for this topic id.
            Article article = (Article)sourceArticleList.get(0);
            DAOFactory.getTopicDAO().markRead(mcondition.getId(), article.getTime());

			return sourceArticleList;
		}else if(mcondition.getType()==ListCondition.TYPE_SITE){


			// Same steps as the topic branch, without the language adoption.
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
			// Weekly lists are fetched with a fixed true flag and never mark anything read.
			BaseObjectList articleList=DAOFactory.getWeeklyDAO().getWeeklyArticleList(mcondition.getId(),
					true,
					(AppContext)getActivity0().getApplicationContext());
			return articleList;
		}

		// Any other type gives an empty list.
		return new ArticleList();
	}

    @Override
    protected void handlePostExecute0(BaseObjectList objectList) {
        // Results that are not a SourceArticleList, or a host that is not a
        // BaseSourceArticleListActivity, are left unhandled here.
        if(getActivity0() instanceof BaseSourceArticleListActivity
                &&objectList instanceof SourceArticleList){
            BaseSourceArticleListActivity baseSourceArticleListActivity=(BaseSourceArticleListActivity)getActivity0();
            SourceArticleList sourceArticleList=(SourceArticleList)objectList;
            baseSourceArticleListActivity.handlePostExecute(sourceArticleList);

            //站点已经停止更新时给出提示
            if(condition!=null&&condition.getType()==ListCondition.TYPE_SITE&&condition.getPn()<=0){
                // The tip only shows for first-page site loads whose source reports isGone.
                Source source=sourceArticleList.getSource();
                if(source!=null&&source.isGone()){
                    showSiteStateTip();
                }
            }
        }
    }

    private Snackbar mSnackBar;

    /**
     * Builds a snackbar saying updates to this site have stopped, with an acknowledge action that
     * dismisses it; any exception is logged and not rethrown.
     */
    private void showSiteStateTip(){
        try {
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
		// A load at start happens only when there are unread articles.
		return unreadNum>0;
	}

	@Override
	public boolean needShowUpdateNum() {
		// Update counts are shown for every type except topic.
		return !condition.isTypeTopic();
	}

    @Override
    protected boolean isCard() {
        return false;
    }


}
