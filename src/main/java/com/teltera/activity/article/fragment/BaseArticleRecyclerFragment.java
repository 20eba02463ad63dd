/*
 * Shared behaviour for article list fragments: it picks where articles come from by list type,
 * loads them on a background executor, and handles follow-up actions. These actions include
 * marking articles for later reading, removing them by swipe or long-press, and syncing removals
 * made on other screens. loadData starts an ArticleLoadTask whose result goes through the parent's
 * handling and then handlePostExecute0. The inherited condition, objectList, adapter and
 * recyclerView are shared by all these paths, and UserInfo.lateNum follows the late list size.
 * DataUpdateNotifyHandler carries read and unliked article ids between screens, and this class
 * clears them after use.
 */
package com.teltera.activity.article.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.ArticleRecyclerAdapter;
import com.teltera.activity.article.post.ArticleLateHandler;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.base.BaseRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.UserInfo;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.List;

/**
 * Base ArticleRecyclerFragment
 */
public abstract class BaseArticleRecyclerFragment extends BaseListRecyclerFragment {

    /**
     * Position of the last opened item; it is -1 until an item is clicked, and it is passed to
     * KiteUtils.onResumeArticleList on resume.
     */
    protected int currentPosition = -1;

    /**
     * Counts remote loads, so that getRemoteObjectList0 can mark only the first load as not
     * refreshed when no first refresh is needed.
     */
    protected int loadTimes;


    @Override
    protected void afterInitView() {
        super.afterInitView();

        // Clears any leftover read-article id so that onResume does not remove an item based on a
        // stale value.
        DataUpdateNotifyHandler.setReadedArticleId(null);
    }

    /**
     * Background load task; after the parent's result handling it runs handlePostExecute0, and it
     * hides the updated-count display when forbidShowUpdateNum returns true.
     */
    private class ArticleLoadTask extends BaseRecyclerFragment.RecyclerDataLoadTask {

        @Override
        protected void handlePostExecute(BaseObjectList result) {

            super.handlePostExecute(result);
            handlePostExecute0(result);
        }

        @Override
        protected boolean needShowUpdatedNum() {

            if (forbidShowUpdateNum()) {
                return false;
            }

            return super.needShowUpdatedNum();
        }
    }

    /**
     * Hook for subclasses; returning true hides the updated-count message after a load.
     */
    protected boolean forbidShowUpdateNum() {
        return false;
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {

        KiteUtils.info("build ArticleRecyclerAdapter condition=" + condition);

        // A null list is replaced with an empty ArticleList so that the cast and the adapter setup
        // below still work.
        if (objectList == null) {
            objectList = new ArticleList();
        }

        ArticleRecyclerAdapter adapter = new ArticleRecyclerAdapter((ArticleList) objectList, condition);

        buildRecyclerHeader(R.layout.article_recycler_item_header, adapter);

        // Only the late-read list gets swipe-to-remove.
        if (condition != null && condition.isLateType()) {
            initSwipeArticleAdapter(adapter);
        }

        return adapter;
    }

    @Override
    public ListCondition createListCondition() {
        return new ArticleListCondition();
    }

    @Override
    public int getLayout() {
        return R.layout.list_recycler_article;
    }

    /**
     * Left empty so that no divider is added between rows.
     */
    @Override
    protected void buildRecyclerViewDivider() {
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition lc, AppContext ctx) {

        BaseObjectList resList = getRemoteObjectList0(lc, ctx);

        // Outside recommended and hot lists, every loaded article has its st value reset to 0.
        if (!lc.isRecOrHotType()) {
            for(int i = 0; i < resList.size(); i++) {
                Article item = (Article)resList.get(i);
                item.setSt(0);
            }
        }

        return resList;
    }


    private ArticleList getRemoteObjectList0(ListCondition lc, AppContext ctx) {


        // Example: when no first refresh is needed, the call with loadTimes 0 sets refreshed to
        // false and later calls (1, 2, ...) set it to true; when a first refresh is needed, every
        // call is refreshed.
        if (!needFistRefreshLoad()) {
            if (loadTimes++ == 0) {
                lc.setRefreshed(false);
            } else {
                lc.setRefreshed(true);
            }
        } else {
            lc.setRefreshed(true);
        }

        ArticleList articleList;

        // The type checks run in order, so a late-type condition is never treated as like or rec;
        // an unmatched type yields an empty list.
        if (lc.isLateType()) {
            articleList = DAOFactory.getArticleDAO().getLateArticles(lc, (AppContext) getActivity0().getApplicationContext());

            // The stored late count changes only on success, so a failed load keeps the previous
            // number.
            if (articleList.isSuccess()) {
                UserInfo.lateNum = articleList.size();
            }
        } else if (lc.isLikeType()) {
            articleList = DAOFactory.getArticleDAO().getMyLikeArticles(lc, (AppContext) getActivity0().getApplicationContext());
        } else if (lc.isRecOrHotType()) {
            articleList = DAOFactory.getArticleDAO().getRecArticles(lc, (AppContext) getActivity0().getApplicationContext());
        } else if (lc.isTypeReadHistory()) {

            // Read history comes from local storage: up to 100 entries, with hasNext false so that
            // paging stops.
            List<Article> historyArticles = DAOFactory.getArticleReadHistoryDAO().gets(100);
            articleList = new ArticleList();
            articleList.setAll(historyArticles);
            articleList.setHasNext(false);
        } else {
            articleList = new ArticleList();
        }

        return articleList;
    }


    @Override
    public void loadData() {

        KiteUtils.isWifiEnabled(getActivity0());

        ArticleLoadTask art = new ArticleLoadTask();

        // Runs on the executor supplied by KiteUtils.
        art.executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    /**
     * Hook; the base returns false, so the automatic refresh in handlePostExecute0 happens only in
     * subclasses that override it.
     */
    protected boolean needRefreshStart() {
        return false;
    }

    protected void handlePostExecute0(BaseObjectList objectList) {

        ArticleList al = (ArticleList)objectList;
        // A rec or hot condition with a negative language takes the language reported by the
        // loaded list's own condition.
        if ((condition.isRecType() || condition.isHotType()) && condition.getLang() < 0) {

            int lang = al.getCondition().getLang();
            condition.setLang(lang);
        }

        if (!condition.isOffline()) {

            // An automatic refresh needs all of these: an online list, an unrefreshed load, no
            // filter, data served from cache, a site or topic type, simple Wi-Fi, a non-empty list
            // and needRefreshStart true; setting refreshed first stops it from repeating.
            if (!condition.isRefreshed()
                    && !condition.isFiltered()
                    && al.isCached()
                    && (condition.isTypeSite() || condition.isTypeTopic() )) {

                if (KiteUtils.isSimpleWifiEnabled(getActivity0()) && al.size() > 0 && needRefreshStart()) {
                    condition.setRefreshed(true);
                    KiteUtils.info("handlePostExecute0 needRefreshStart");
                    refresh();
                }
            }
        }
    }
    @Override
    protected boolean needFistRefreshLoad() {

        // Decision order: no condition means refresh; offline means no; like or late means
        // refresh; hot in card mode while logged in means refresh; anything else means no.
        if (condition == null) {
            return true;
        }
        if (condition.isOffline()) {
            return false;
        }
        if (condition.isLikeType()) {
            return true;
        }

        if (condition.isLateType()) {
            return true;
        }

        if (isCard() && condition.isHotType() && DAOFactory.isLogin()) {
            return true;
        }

        return false;
    }

    /**
     * Card mode by default; ArticleRecyclerFragment overrides this to return false.
     */
    protected boolean isCard() {
        return true;
    }

    @Override
    protected  void showUpdatedNumInfo(BaseObjectList objectList, int cacheSize , Activity activity, int toastId) {

        // 如果是推荐频道,没有新文章的时候
        if (condition != null && condition.isRecType()) {
            KiteUtils.showUpdatedNumInfo(objectList, cacheSize , getActivity0(),getToastViewGroupId(), "没有更新，去其他频道看看吧");
        } else {
            KiteUtils.showUpdatedNumInfo(objectList, cacheSize , getActivity0(),getToastViewGroupId());
        }
    }


    /**
     * update title on select
     */
    @Override
    public void updateTitle() {

    }


    /**
     * Enables swipe in both horizontal directions; a swiped article is passed to
     * ArticleLateHandler, removed from objectList, and the late count is updated.
     */
    private void initSwipeArticleAdapter(ArticleRecyclerAdapter adapter) {

        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {

                KiteUtils.info("late position=" + pos);
                Article article = (Article)objectList.get(pos);
                // Passes TYPE_LATE, the same value handleLate uses for an article that is already
                // in the late cache.
                int type = ListCondition.TYPE_LATE;
                ArticleLateHandler handler = new ArticleLateHandler();
                handler.handle(article, type, (AppContext)getActivity0().getApplicationContext());

                objectList.remove(pos);
                UserInfo.lateNum = objectList.size();
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {


            }
        };

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // Attaches to recyclerView, so recyclerView must already exist when createAdapter runs for
        // a late list.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(onItemSwipeListener);
    }


    protected void handleLate(int pos) {

        Article article = (Article)adapter.getItem(pos);

        // The type is TYPE_LATE when the article is already marked, which switches the toast and,
        // on the late list, removes the row at once; otherwise it is 0 and the handler is asked to
        // add the article.
        int type = DAOFactory.getArticleDAO().isLateInCache(article.getId()) ? ListCondition.TYPE_LATE : 0;
        String t = "已添加到待读";

        if (ListCondition.TYPE_LATE == type) {
            t = "已取消待读";
            if (condition.isLateType()) {
                objectList.remove(article.getId());
                adapter.remove(pos);
            }
        }
        KiteUtils.showToast(getActivity0(), t);

        // The handler runs after the toast and any removal, using the type decided above.
        ArticleLateHandler handler = new ArticleLateHandler();
        handler.handle(article, type, (AppContext)getActivity0().getApplicationContext());
    }

    @Override
    protected void onItemLongClick0(final BaseQuickAdapter adapter, View view, final int pos) {

        // A single-entry dialog whose label reflects the current late state; choosing that entry
        // calls handleLate with the same position.
        CharSequence[] items = new CharSequence[1];

        Article article = (Article)adapter.getItem(pos);
        if (DAOFactory.getArticleDAO().isLateInCache(article.getId())) {
            items[0] = "取消待读";
        } else {
            items[0] = "添加到待读";
        }

        KiteUtils.showListDialog(getActivity0(), items, "请选择操作:", new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                switch(which) {
                    case 0:
                        handleLate(pos);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Time of the last toolbar tap in milliseconds; 0 means there is no pending first tap.
     */
    private long lastClickTime = 0;

    @Override
    public boolean onClickToolbar(View v) {

        KiteUtils.info("onClickToolbar for recycler");

        // a second tap within 1.5s refreshes, a single tap scrolls to top
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1500) {
            // Resetting to 0 makes a third tap count as a new first tap instead of another
            // refresh.
            lastClickTime = 0;
            refresh();
            return true;
        }

        lastClickTime = System.currentTimeMillis();

        return returnToTop();
    }

    @Override
    protected void onItemClick0(final BaseQuickAdapter adapter, View view, int position) {

        try {

            KiteUtils.info("onItemClick pos111=" + position + " id=16842960 size=" + getObjectList().size() + " currentPosition=" + currentPosition);

            // Clicks that isDoubleClick flags are dropped before currentPosition changes.
            if (isDoubleClick(position)) {
                KiteUtils.info("isDoubleClick...");
                return;
            }

            currentPosition = position;

            // Only site lists pass true to the detail screen.
            boolean status = (condition != null && condition.isTypeSite()) ? true : false;

            Article article = (Article)adapter.getItem(position);

            TextView textView = (TextView)view.findViewById(R.id.texttitle);
            // An unread title is grayed immediately, before the detail screen opens.
            if (!DAOFactory.getArticleReadHistoryDAO().contains(article.getId())) {
                textView.setTextColor(textView.getResources().getColor(ThemeUtils.getGrayTextColor()));
            }
            KiteUtils.startArticleDetail2(this, view, ((ArticleRecyclerAdapter)adapter).getArticleList(), position, getActivity0(), status);
        } catch(Throwable e) {
            // Any failure, including a missing title view, is reported through KiteUtils.fatal and
            // does not escape the click handler.
            KiteUtils.fatal(getActivity0(), e);
        }

    }

    @Override
    public void onResume() {

        try {
            super.onResume();

            KiteUtils.info("article list fragment onresume : type=" + condition.getType());

            // For the late list, an article read elsewhere is removed by id and the late count is
            // updated; both notify values are cleared even when the id is not in the list.
            if (condition.isLateType()) {

                if (adapter != null) {

                    String id = DataUpdateNotifyHandler.getReadedArticleId();
                    if (id != null) {

                        KiteUtils.info("onresume handle late id=" + id);
                        int pos = objectList.getPosition(id);
                        if (pos >= 0) {
                            objectList.remove(id);
                            adapter.remove(pos);
                            UserInfo.lateNum = objectList.size();
                        }

                        DataUpdateNotifyHandler.setReadedArticleId(null);
                        DataUpdateNotifyHandler.setUpdateLate(false);
                    }
                }
            } else if (DataUpdateNotifyHandler.isUpdateLate()) {

                // Other lists only redraw when the late state changed elsewhere, and the update
                // flag is left set.
                if (adapter != null) {
                    KiteUtils.info("isUpdateLate");
                    adapter.notifyDataSetChanged();
                }

            }

            // Like and TYPE_TUIKAN lists drop an article that was unliked elsewhere, then clear
            // that id.
            if (condition.isLikeType() || condition.getType() == ListCondition.TYPE_TUIKAN) {
                String id = DataUpdateNotifyHandler.getUnfavArticleId();
                if (id != null) {
                    KiteUtils.info("onresume handle like id=" + id);
                    int pos = objectList.getPosition(id);
                    if (pos >= 0) {
                        objectList.remove(id);
                        adapter.remove(pos);
                    }

                    DataUpdateNotifyHandler.setUnfavArticleId(null);
                }
            }

            // Receives currentPosition, which stays -1 until an item has been clicked.
            KiteUtils.onResumeArticleList(this, recyclerView, currentPosition, adapter);

         } catch (Exception e) {
            // Exceptions during resume, such as one from a null condition, are logged and not
            // rethrown.
            KiteUtils.error("", e);
        }
    }
}
