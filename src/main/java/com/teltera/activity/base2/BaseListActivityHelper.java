/*
 * Drives paged loading for a list screen through the ListActivityInterface it is given. refresh
 * and fill set the load type, scroll to the top, reset the page number to 0 and call loadData on
 * the interface, while loadMoreData raises the page number instead. loadObjectList copies that
 * page number into the condition, fetches remotely, stores the paging anchor and merges the result
 * into the current list according to the load type. A scroll listener and clickLoadMore request
 * the next page, and the isLoading flag stops a second load-more while one is pending.
 */
package com.teltera.activity.base2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.util.KiteUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Set;

public class BaseListActivityHelper {
    // loadType
    public static int LOAD_FILL = 1;
    public static int LOAD_REFRESH = 2;
    /**
     * Set by clickLoadMore. Within this class it is cleared only by setLoading or when starting
     * the next page throws, so later load-more requests are ignored until a caller resets it.
     */
    private boolean isLoading = false;
    protected ListActivityInterface activityInterface;
    private Activity activity;
    /**
     * Last visible position seen by the previous onScroll call; it is compared with the new value
     * to work out scrollWay and tested against the row count to trigger load-more.
     */
    int lastItem;
    /**
     * 0 until a direction is known, 1 when the last visible position grew (scrolling down), 2 when
     * it shrank.
     */
    int scrollWay = 0;
    private AbsListView.OnScrollListener listener;
    /**
     * Incremented by every showLoadingDataState call and exposed through getLoadingTimes.
     */
    private int loadingTimes = 0;

    public BaseListActivityHelper(ListActivityInterface activity, Activity activity2) {
        this.activityInterface = activity;
        this.activity = activity2;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ListActivityInterface getActivityInterface() {
        return activityInterface;
    }

    public void setActivityInterface(ListActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    public void refresh(boolean hideDialog) {
        try {
            KiteUtils.info("refresh:" + hideDialog);
            // The flag is written here and again by markRefresh, which also sets LOAD_REFRESH
            // before the page number is reset and data is requested; any exception goes to
            // KiteUtils.fatal instead of the caller.
            activityInterface.getCondition().setRefreshed(hideDialog);
            activityInterface.updateTitle();
            markRefresh(hideDialog);
            smoothScrollToPosition();
            onPullRefresh();
        } catch (Exception ex) {
            KiteUtils.fatal(activity, ex);
        }

    }

    public void refresh() {
        // Like refresh(true), but without the title update and without catching exceptions.
        markRefresh();
        smoothScrollToPosition();
        onPullRefresh();
    }

    public void fill() {
        // LOAD_FILL makes mergeObjectList replace the list and report UPDATED_NUM_FILL instead of
        // a count.
        markFill();
        smoothScrollToPosition();
        onPullRefresh();
    }

    @TargetApi(8)
    private void smoothScrollToPosition() {

        try {
            // Scrolls only when AppContext.isMethodsCompat(8) returns true; any error, including a
            // missing list view, is swallowed so the refresh still goes ahead.
            if (AppContext.isMethodsCompat(8)){
                activityInterface.getListView().smoothScrollToPosition(0);
            }
        } catch (Throwable e) {
        }
    }

    public void init() {
        // Installs the scroll listener on the interface's list view, so getListView must already
        // return a view.
        scrollToBottom();
    }

    public AbsListView.OnScrollListener getListViewOnScrollListener() {
        // Created once and cached, so repeated calls install the same listener instance.
        if (listener == null) {
            listener = new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    if (activityInterface.getListView().getFooterViewsCount() < 1) {
                        return; // click loadmore to load more data
                    }
                    // Direction callbacks and automatic load-more both require the interface to
                    // report a next page.
                    if (activityInterface.hasNext()) {
                        if (scrollWay == 1) {
                            activityInterface.doScrollDown();
                        } else if (scrollWay == 2) {
                            activityInterface.doScrollUp();
                        }
                        // getCount includes header and footer rows. Example: with 20 rows in the
                        // view, a lastItem of 18 or 19 calls clickLoadMore.
                        if (lastItem >= activityInterface.getListView().getCount()-2) {
                            clickLoadMore();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Holds the last visible position despite the name. Example: moving from 10 to
                    // 12 sets scrollWay to 1, moving from 12 to 9 sets it to 2, and an equal value
                    // keeps the previous direction.
                    int firstItem = activityInterface.getListView().getLastVisiblePosition();
                    // lastItem is 0 before the first callback, so no direction is set on the first
                    // scroll event or while position 0 was the last visible one.
                    if (lastItem > 0) {
                        if (lastItem < firstItem) {
                            scrollWay = 1;
                        } else if (lastItem > firstItem) {
                            scrollWay = 2;
                        }
                    }
                    lastItem = firstItem;
                }
            };
        }
        return listener;
    }

    public void scrollToBottom() {
        activityInterface.getListView().setOnScrollListener(
                getListViewOnScrollListener());
    }

    public void showLoadedDataState() {
        activityInterface.getProgressEmptyResultLayout().showLoadedState();
        activityInterface.setRefreshing(false);
    }

    public int getLoadingTimes() {
        return loadingTimes;
    }

    public void showLoadingDataState() {
        activityInterface.getProgressEmptyResultLayout().hideEmptyLayout();
        // 非分页下，则移除NextPageLayout
        if (activityInterface.getPn() < 1
                && activityInterface.getNextPageLayout().getLayout() != null) {
            activityInterface.getListView().removeFooterView(
                    activityInterface.getNextPageLayout().getLayout());
        }

        // The progress view appears only when nothing is shown yet; with rows present the list
        // stays visible during the load.
        if (activityInterface.getAdapter() == null
                || activityInterface.getAdapter().getCount() == 0) {
            activityInterface.getProgressEmptyResultLayout()
                    .showProgressLayout();
        }

        loadingTimes++;
        // loadingTimes has just been incremented, so on a first-page load only the adapter check
        // decides whether the swipe spinner is shown.
        if (activityInterface.getPn() < 1
                && activityInterface.getAdapter() != null && loadingTimes > 0) {
            activityInterface.setRefreshing(true);
        }


    }

    /**
     * 返回ListView某个位置对应的数值
     */
    public Object getObject(int pos) {
        BaseObjectList ol = getObjectList();
        // Returns null when there is no list or the position is past its end; negative positions
        // are passed to the list as they are.
        if (ol != null && pos <  ol.size()) {
            return ol.get(pos);
        } else {
            return null;
        }
    }

    public int getObjectListSize() {
        BaseObjectList ol = getObjectList();
        if(ol == null){
            return 0;
        }else{
            return ol.size();
        }
    }



    /**
     * 获得BaseObjectList
     *
     * @return 当前listview的值
     */
    public BaseObjectList getObjectList() {
        return activityInterface.getObjectList();
    }

    /**
     * 设置 BaseObjectList
     */
    public void setObjectList(BaseObjectList objectList) {
        // Failed results are dropped, so the interface keeps its previous list.
        if (objectList.isSuccess()) {
            this.activityInterface.setObjectList(objectList);
        }
    }

     /**
     * 用户主动下拉刷新
     */
    public void doPullRefresh() {
        activityInterface.loadData();
    }

    public void setLastIdCondition(String lastId) {
        activityInterface.getCondition().setLastId(lastId);
    }

    public BaseObjectList loadObjectList() {
        BaseObjectList objectList = null;
        try {

            // 控制listcondition中的pn
            activityInterface.getCondition().setPn(
                    activityInterface.getPn());
            AppContext ac = (AppContext) activity
                    .getApplicationContext();

            objectList = activityInterface.getRemoteObjectList(
                    activityInterface.getCondition(), ac);
            // For pages after the first, the condition keeps only the result's last item; for the
            // first page it keeps only the head. An empty result leaves both anchors unchanged.
            if (objectList.isSuccess()) {
                if (objectList.size() > 0) {
                    if (activityInterface.getCondition().getPn() > 0) {
                        activityInterface.getCondition().setFirst(null);
                        activityInterface.getCondition().setLast(
                                objectList.getLast());
                    } else {
                        activityInterface.getCondition().setFirst(
                                objectList.getHead());
                        activityInterface.getCondition().setLast(
                                null);
                    }
                }
                KiteUtils.info("getRecObjectList current data pn="
                        + activityInterface.getCondition().getPn()
                        + " size=" + objectList.size() + " limit="
                        + activityInterface.getCondition().getLimit());
                // The merge count is stored on the returned result, not on the list it was merged
                // into.
                objectList.setUpdatedNum(mergeObjectList(objectList));

                // 首页加载时，按已有数据量推算当前页码
                if (activityInterface.getCondition().getPn() < 1) {
                    // Example: 60 items with limit 20 give 60/20-1 = 2, so the page counter
                    // resumes at 2; with 20 to 39 items the value is 0 and the counter stays as it
                    // is. A limit of 0 throws, and the catch below returns the error list.
                    int chachedPn = objectList.size()
                            / activityInterface.getCondition()
                            .getLimit() - 1;
                    KiteUtils.info("getRecObjectList chached data pn="
                            + chachedPn + " size=" + objectList.size()
                            + " limit="
                            +activityInterface
                            .getCondition().getLimit());
                    if (chachedPn > 0) {
                        activityInterface.getCondition().setPn(
                                chachedPn);
                        activityInterface.setPn(
                                chachedPn);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null result from getRemoteObjectList, is logged, reported
            // to analytics and replaced by ArticleList's default error list, so callers get that
            // list instead of an exception.
            KiteUtils.warn("getRecObjectList", e);
            MobclickAgent.reportError(activity,
                    "getRecObjectList" + e.toString());
            objectList = ArticleList.getDefaultErrorList();
        }
        return objectList;
    }

    /**
     * 合并结果到LoadType中
     *
     * @return 如果全部更新，则返回的结果为有多少条更新
     **/
    protected int mergeObjectList(BaseObjectList result) {
        KiteUtils.info("mergeObjectList loadType="
                + activityInterface.getLoadType() + " result size="
                + result.size());
        ListCondition condition = activityInterface.getCondition();
        BaseObjectList objectList = getObjectList();

        int updatedNum;
        if (objectList == null) { // 列表数据未初始化，直接赋值
            KiteUtils.info("objectList null");
            activityInterface.setAdapter(null);
            setObjectList(result);
            updatedNum = ArticleList.UPDATED_NUM_FILL;
        } else if (isRefresh() || isFill()) { // 全量New
            // A full load replaces the list wholesale; the result's own update count is kept only
            // for a refresh requested with the refreshed flag set and no filter.
            updatedNum = result.getUpdatedNum();
            KiteUtils.info("result size=" + result.size() + " updatedNum=" + updatedNum);
            activityInterface.setAdapter(null); // 加入到更新前
            setObjectList(result);

            if (isFill()) {
                updatedNum = ArticleList.UPDATED_NUM_FILL;
            } else if (!condition.isRefreshed()
                    || condition.isFiltered()) { // 过滤条件下的refresh不显示信息，但允许翻页
                updatedNum = -1;
            }
        } else { // 增量Add
            // Incremental page: items whose id is already in the list are skipped, so overlapping
            // pages add no duplicates, and the next-page flag is taken from the newest page.
            List<? extends BaseObject>_temps = result.gets();
            Set<String> idSet = objectList.getIdSet();

            for (BaseObject object : _temps) {
                if (!idSet.contains(object.getId())) {
                    objectList.add(object);
                }
            }
            objectList.setHasNext(result.hasNext());
            updatedNum = ArticleList.UPDATED_NUM_FILL;
        }


        return updatedNum;
    }

    /**
     * 点击ListView item
     *
     * @param l
     * @param v
     * @param position
     * @param id
     */
    public void onListItemClick(ListView l, View v, int position, long id) {  // 该函数可以由具体的listView进行复写

        try {
            int size = getObjectList().size();
            // A counted header shifts every position by one. Example: 10 items plus a header give
            // size 11, so position 11, or an id of -1, is treated as the load-more row.
            if(activityInterface.useListViewHeader())
                size ++;
            if (id == -1l || position >= size) {  // loadmore 按钮

                if (activityInterface.getObjectList().hasNext()) {
                    clickLoadMore();
                }
            } else {
                activityInterface.clickDetailItem(l, v, position, id);
            }


        } catch (Throwable t) {
            // Errors, such as a missing list, are only logged.
            KiteUtils.warn("onlistitemClick " + t);
        }
    }


    public void clickLoadMore() {
        if (isLoading) { // 正在刷新
            KiteUtils.info("clickLoadMore isLoading");
            return;
        }

        isLoading = true;
        try {
           // The next request is anchored on the id of the current last item, then the page is
           // advanced; if either step throws, the flag is released so a later attempt can run.
           activityInterface.getNextPageLayout()
                    .showLoading();
            setLastIdCondition(getObjectList()
                    .getLast().getId());
            loadMoreData();
        } catch (Exception e) {
            KiteUtils.error("",e);
            isLoading = false;
        }
    }

    /**
     * 数据加载请求
     */
    private void onPullRefresh() {
        try {
            KiteUtils.info("onRefresh loadType:"
                    + activityInterface.getLoadType() + "condition=" + activityInterface.getCondition());
            // Resetting to page 0 makes loadObjectList fetch the first page; errors are only
            // reported to analytics.
            activityInterface.setPn(0);

            doPullRefresh();
        } catch (Exception e) {
            MobclickAgent.reportError(activity, this.getClass()
                    .getName() + e.toString());
        }
    }


    /**
     * 加载更多的数据
     */
    public void loadMoreData() {
        // The page number is raised before loadData so that loadObjectList copies the new value
        // into the condition.
        activityInterface.setPn(activityInterface.getPn() + 1);
        try {
            activityInterface.loadData();
        } catch (Exception e) {
            MobclickAgent.reportError(activity, this.getClass()
                    .getName() + e.toString());
        }
    }

     public boolean isRefresh() {
        return activityInterface.getLoadType() == LOAD_REFRESH;
    }

     public boolean isFullLoad() {
        return isFill() || isRefresh();
    }

     public boolean isFill() {
        return activityInterface.getLoadType() == LOAD_FILL;
    }

     public void markRefresh() {
        markRefresh(true);
    }
    public void markRefresh(boolean doScreenRefresh) {
        activityInterface.setLoadType(LOAD_REFRESH);
        activityInterface.getCondition().setRefreshed(doScreenRefresh);
    }

     public void markFill() {
        activityInterface.setLoadType(LOAD_FILL);
    }

     public void markUnknown() {
        // 0 matches neither constant, so isRefresh, isFill and isFullLoad all return false and
        // mergeObjectList takes the incremental branch.
        activityInterface.setLoadType(0);
    }
}
