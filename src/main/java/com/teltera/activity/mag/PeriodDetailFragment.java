/*
 * Shows one magazine period as a grouped list: the period is fetched by id and type, each category
 * becomes a bold header followed by its articles, and a tap opens either an external link or the
 * in-app article reader. newInstance writes id and type both to fields and to the arguments
 * bundle, and initParams reads them back from the bundle, so a recreated fragment keeps them.
 * getRemoteObjectList loads the period through the magazine DAO inside ListLoadTask, and
 * createAdapter then walks the loaded MagPeriod to build a MergeAdapter.
 */
package com.teltera.activity.mag;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.details.ArticleDetailThemeUtils;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ArticleUrlActivity;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.core.mag.MagArticle;
import com.teltera.core.mag.MagArticleList;
import com.teltera.core.mag.MagPeriod;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

import java.util.List;

// 某一期的列表列表
public class PeriodDetailFragment extends BaseListFragment2 {
    private String id;
    private int type;

    /**
     * The condition is a CommentListCondition that createListCondition hands back unchanged; the
     * object list is a MagPeriod, which the casts in clickDetailItem and createAdapter depend on.
     */
    public PeriodDetailFragment() {
        setCondition(new CommentListCondition());
        setObjectList(new MagPeriod());
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fields are set directly and also stored in the arguments; initParams later overwrites the
     * fields from those arguments, so both copies must agree.
     */
    public static PeriodDetailFragment newInstance(BaseActionbarActivity activity, String id, int type) {
        PeriodDetailFragment commentListFragment = new PeriodDetailFragment();
        commentListFragment.setActivity(activity);
        commentListFragment.setId(id);
        commentListFragment.setType(type);

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        commentListFragment.setArguments(args);
        return commentListFragment;
    }

    @Override
    protected void initParams() {
        // Requires arguments set by newInstance; getString yields null for a missing id and getInt
        // yields 0 for a missing type.
        id = getArguments().getString("id");
        type = getArguments().getInt("type");
    }

    @Override
    protected boolean needLoadData() {
        return true;
    }

    @Override
    protected boolean needFistRefreshLoad() {
        return true;
    }

    @Override
    protected void initView1() {
        KiteUtils.info("called HomeMagFragment");
    }

    @Override
    public int getLayout() {
        return R.layout.list_simple;
    }

    @Override
    public void loadData() {
        new ListLoadTask(this,activityHelper).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    @Override
    public ListCondition createListCondition() {
        return condition;
    }

    @Override
    public void clickDetailItem(ListView l, View v, int position, long id) {
        KiteUtils.info("clickDetailItem pos="+position);
        // Rows without a tag, such as the category header views added by createAdapter, are
        // ignored.
        if(v.getTag()==null)return;
        PeriodArticleListAdapter.ViewHolder holder = (PeriodArticleListAdapter.ViewHolder) v.getTag();

        MagArticle mag = holder.magArticle;
        KiteUtils.info("MagArticle:"+mag);
        // External links open ArticleUrlActivity with the article url; the period's own url is
        // added as a second extra only when it is non-null.
        if (mag.isOutLink()) {
            Intent intent=new Intent(getActivity0(),ArticleUrlActivity.class);
            intent.putExtra("url",mag.getUrl());
            MagPeriod magp = (MagPeriod) getObjectList();
            if(magp.getUrl()!=null){
                intent.putExtra("tuicool_url",magp.getUrl());
            }
            KiteUtils.startActivity(intent, getActivity0());
        } else {
            // Switches the tapped row's title to the theme's gray color before leaving the list.
            holder.title.setTextColor(holder.title.getResources().getColor(ThemeUtils.getGrayTextColor()));
            Intent intent = new Intent(getActivity0(),
                    ArticleMeizuDetailActivity.class);
            // The reader takes a list plus a position, so a one-entry ArticleList is built whose
            // id is the magazine article's url, and position 0 points at that single entry.
            Article article = new Article();
            article.setId(mag.getUrl());
            article.setTitle(mag.getTitle());
            ArticleList articleList = new ArticleList();
            articleList.add(article);
            intent.putExtra(Constants.INTENT_OBJECT_LIST, articleList);
            intent.putExtra(Constants.INTENT_POSITION, 0);
            intent.putExtra(Constants.INTENT_SOURCE, article);
            ArticleDetailThemeUtils.generateHeadColor();
            KiteUtils.startActivity(intent, getActivity0());
        }
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
        // Runs on the ListLoadTask executor; the saved magazine time for this type is updated only
        // when the fetch reports success, so a failed load leaves it as it was.
        BaseObjectList answerList = DAOFactory.getMagDAO().getPeriod(id, type);
        if(answerList.isSuccess()){
            SharedPreferenceManager.setMagTime(type,appContext);
        }
        return answerList;
    }

    @Override
    public BaseAdapter createAdapter() {
        MergeAdapter mergeAdapter=new MergeAdapter();
        MagPeriod mp=(MagPeriod)getObjectList();
        // For each category in order, one header view and then its article adapter are appended,
        // so merged positions interleave headers and rows; an empty category still gets its
        // header.
        for(MagArticleList magAl:(List<MagArticleList>) mp.gets()){
            String cat=magAl.getName();
            // Inflated with no parent, so layout params on the XML root are not applied.
            View view = LayoutInflater.from(getActivity0()).inflate(R.layout.mag_period_cat_header, null, false);
            TextView textView = (TextView) view.findViewById(R.id.mag_period_cat_name);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setText(cat);
            mergeAdapter.addView(view);
            KiteUtils.info("magArticleList:"+magAl.size());
            mergeAdapter.addAdapter(new PeriodArticleListAdapter(getActivity0(),magAl));
        }
        return mergeAdapter;
    }
}
