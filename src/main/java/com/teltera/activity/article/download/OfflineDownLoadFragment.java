/*
 * Shows the channels already cached for offline reading and lets the user open or prune them. A
 * background task reads the list from the offline-read DAO and renders one tappable row per
 * channel, or shows a usage note when nothing is cached. Tapping a row bumps a local read count
 * and opens the matching article-list screen in offline mode. A manage action deletes cached
 * channels by age and reloads the list when something was removed. onResume reloads only when the
 * shared DataUpdateNotifyHandler flag is set, and clears that flag first.
 */
package com.teltera.activity.article.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.ArticleRecyclerActivity;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.site.SiteArticleListActivity;
import com.teltera.activity.topic.TopicArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.List;

public class OfflineDownLoadFragment extends BaseFragment {

    private View mView;

    private LinearLayout listLayout;

    private TextView introView;

    private TextView manageView;

    /**
     * The host activity is handed over through setActivity and an empty arguments bundle is
     * attached, so callers should build the fragment here rather than with the bare constructor.
     */
    public static OfflineDownLoadFragment newInstance(BaseActionbarActivity activity){
        OfflineDownLoadFragment offlineDownLoadFragment = new OfflineDownLoadFragment();
        offlineDownLoadFragment.setActivity(activity);
        offlineDownLoadFragment.setArguments(new Bundle());

        return offlineDownLoadFragment;
    }

    /**
     * Left empty; all list loading goes through load() from onCreateView, onResume and after a
     * cleanup.
     */
    @Override
    public void loadData(boolean fetchNew) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The intro, list and manage views all start hidden, and LoadItemTask decides which to
        // reveal, so the manage button appears only once a load has found at least one item.
        mView = inflater.inflate(R.layout.article_offline_read,container,false);

        listLayout = (LinearLayout)mView.findViewById(R.id.download_list_layout);
        introView = (TextView)mView.findViewById(R.id.intro);
        String intro = "使用说明：点击\"＋\"进入离线下载列表页 ，选择你想要下载的频道 ，下载完成后重新进入本页可以看到已下载的频道 ，可在无网的时候点击频道进行阅读 。对于缓存的文章和图片，应用会在启动时删除过期的数据（默认是1个月前已读的频道）。";
        introView.setText(intro);
        introView.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        manageView = (TextView)mView.findViewById(R.id.manage);
        manageView.setVisibility(View.GONE);
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible intro means the last load found no items. The manage view is not
                // hidden again when a reload turns up empty, so this branch answers that case with
                // a toast instead of opening the cleanup dialog.
                if (introView.getVisibility() == View.VISIBLE) {
                    KiteUtils.showShortToast(getActivity0().getApplicationContext(), "木有需要清理的缓存~~~");
                } else {
                    showManageDialog(getActivity0());
                }
            }
        });

        // Loads on every view creation, whatever the resume flag says.
        load();

        return mView;
    }

    public void onResume(){
        super.onResume();
        KiteUtils.info("offline onResume for " + DataUpdateNotifyHandler.isUpdateOfflineRead());
        // The flag is cleared before reloading, so one update from the download side causes
        // exactly one reload here.
        if(DataUpdateNotifyHandler.isUpdateOfflineRead()){
            DataUpdateNotifyHandler.setUpdateOfflineRead(false);
            load();
        }
    }

    private void load(){
        // Runs on the shared executor from KiteUtils instead of AsyncTask's default serial queue.
        new LoadItemTask().executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return null;
    }

    public class LoadItemTask extends AsyncTask<String,Void,SourceList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SourceList doInBackground(String... urls) {
            // The DAO read runs off the main thread; the returned SourceList is unwrapped in
            // onPostExecute.
            SourceList items = DAOFactory.getOfflineReadDAO().gets();

            KiteUtils.info("offline list=" + items);

            return items;

        }

        @Override
        protected void onPostExecute(SourceList result) {
            super.onPostExecute(result);

            List<Source> items = result.gets();
            // Nothing can be rendered when the layout fields were never assigned.
            if (listLayout == null) {
                return;
            }

            // On a null or empty list only the intro and list visibility change, and the manage
            // view keeps its previous state.
            if (items == null || items.isEmpty()) {
                introView.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);

                return;
            }

            listLayout.setVisibility(View.VISIBLE);
            introView.setVisibility(View.GONE);
            manageView.setVisibility(View.VISIBLE);

            // Old rows are removed before the new ones are added, so repeated loads replace the
            // list instead of appending to it.
            listLayout.removeAllViews();

            for (Source source : items) {
                View view = buildItemView(source);
                listLayout.addView(view);
            }
        }
    }

    private View buildItemView(Source source){
        LayoutInflater inflater = LayoutInflater.from(getActivity0());
        View view = inflater.inflate(R.layout.article_offline_read_item,null,false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        String imgUrl = source.getImage();

        // This drawable is passed to the image loader as the placeholder for remote images.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getResources().getDrawable(R.drawable.topic_middle);
        // A remote image is loaded only for topic or site sources with a non-null URL. Other
        // sources get a built-in icon for the rec, hot or late type. A topic or site with a null
        // URL matches none of those and keeps the layout's own image.
        if((!source.isTypeTopic()&&!source.isTypeSite()) || imgUrl == null){
            if(source.isTypeRec()){
                imageView.setImageResource(R.drawable.offline_rec);
            } else if(source.isTypeHot()){
                imageView.setImageResource(R.drawable.offline_hot);
            } else if(source.isTypeLate()){
                imageView.setImageResource(R.drawable.offline_late);
            }
        } else {
            KiteImageLoader.getInstance().load(imgUrl,imageView, ImageType.TOPIC,false,
                    bitmapDrawable);
        }

        TextView textView = (TextView)view.findViewById(R.id.name);
        textView.setText(source.getName());

        // The Source is stored as the view tag, and the click handler reads it back from there.
        view.setTag(source);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Source source = (Source) v.getTag();
                if(source == null){
                    return;
                }
                //先给一个本地的已读+1
                DAOFactory.getOfflineReadStatDAO().inc(source);

                Intent intent = new Intent();
                // Topic and site rows pass the Source to their own list activities. Hot, late and
                // rec rows open ArticleRecyclerActivity with the list type, and any other type
                // falls through to rec. Every branch sets INTENT_OFFLINE to 1.
                if(source.isTypeTopic()){
                    intent.setClass(v.getContext(), TopicArticleListActivity.class);
                    intent.putExtra(Constants.INTENT_SOURCE,source);
                    intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_TOPIC);
                    intent.putExtra(Constants.INTENT_OFFLINE, 1);
                } else if(source.isTypeSite()){
                    intent.setClass(v.getContext(),SiteArticleListActivity.class);
                    intent.putExtra(Constants.INTENT_SOURCE, source);
                    intent.putExtra(Constants.INTENT_OFFLINE, 1);
                } else if(source.isTypeHot()){
                    intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_HOT);
                    intent.setClass(v.getContext(), ArticleRecyclerActivity.class);
                    intent.putExtra(Constants.INTENT_OFFLINE, 1);
                } else if(source.isTypeLate()){
                    intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_LATE);
                    intent.setClass(v.getContext(), ArticleRecyclerActivity.class);
                    intent.putExtra(Constants.INTENT_OFFLINE, 1);
                } else {
                    intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_REC);
                    intent.setClass(v.getContext(), ArticleRecyclerActivity.class);
                    intent.putExtra(Constants.INTENT_OFFLINE, 1);
                }

                KiteUtils.startActivity(intent,getActivity0());
            }
        });

        return view;

    }

    public void showManageDialog(final Context context) {
        KiteUtils.showListDialog(getActivity0(), R.array.offline_manage, "删除缓存的过期频道", new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // These indices follow the R.array.offline_manage entries. 0, 1 and 2 clear
                // channels older than 7, 14 and 30 days. 3 asks for confirmation and then passes 0
                // to clear everything. 4 shows a help tip.
                if (which == 4) {
                    UserTipHelper.showReadOfflineManageTip(context);
                } else if (which == 3) {
                    KiteUtils.buildAlertDialog(getActivity0(), "提示", "确定要删除所有缓存的频道文章?", new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            handleManageData(context, 0);
                        }
                    });
                } else if (which == 0) {
                    handleManageData(context, 7);
                } else if (which == 1) {
                    handleManageData(context, 14);
                } else if (which == 2) {
                    handleManageData(context, 30);
                }
            }
        });
    }

    /**
     * The DAO cleanup runs through AsyncRequestHandler off the main thread. The removed-channel
     * count travels back in a Source's times field, because the callback receives a plain Object.
     * For example, choosing index 1 passes 14 here.
     */
    private void handleManageData(final Context context, final long daysAgo) {
        KiteUtils.showShortToast(context, "开始清理缓存数据...");
        new AsyncRequestHandler(getActivity0().getApplicationContext(), new AsyncCallBack() {
            @Override
            public Object request() {
                int ret = DAOFactory.clearOfflineReadData(daysAgo, (AppContext) getActivity0().getApplicationContext(), true);
                Source source = new Source();
                source.setTimes(ret);
                return source;
            }

            @Override
            public void callback(Object entity) {
                Source source = (Source)entity;
                // A positive count reports the number removed and reloads the list; a count of 0
                // only shows the nothing-found toast.
                if (source.getTimes() > 0) {
                    KiteUtils.showToast(context, "共清理" + source.getTimes() + "个频道");
                    load();
                } else {
                    KiteUtils.showShortToast(context, "没有找到需要清理的频道");
                }
            }
        }).handle();
    }
}
