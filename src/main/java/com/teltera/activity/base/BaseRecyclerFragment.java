/*
 * Fetches a page of list data in the background and merges it into the fragment's shared object
 * list and recycler adapter. RecyclerDataLoadTask shows loading state in onPreExecute, then calls
 * loadObjectList on the worker thread, which requests the page in nextPage and merges it through
 * mergeObjectList. Back on the UI thread, onPostExecute sends failures to handleRequestFailed;
 * otherwise it updates the adapter, shows an update-count tip and then either the empty state or
 * pull-to-refresh. The task and the fragment share condition, nextPage, currentPage, loadingTimes,
 * objectList and adapter, and the finally block clears the loading flag at the end of every run.
 */
package com.teltera.activity.base;

import android.content.Intent;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.user.SignupTopicActivity;
import com.teltera.activity.util.ServiceStateChecker;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract  class BaseRecyclerFragment extends BaseRecyclerFragment0 {
    /**
     * 加载BaseObjectList对象
     */
    public BaseObjectList loadObjectList() {
        // Any throwable from fetching or merging becomes the default error list, so onPostExecute
        // always gets a list whose isSuccess it can check.
        try {
            if (condition != null) {
                condition.setPn(nextPage);
            }
            BaseObjectList result = getRemoteObjectList(condition, (AppContext) getActivity0().getApplicationContext());

            if (result.isSuccess()) {
                if (result.size() > 0) {
                    // For a non-empty page after the first, the last cursor comes from this result
                    // so the next request continues from it. On page 0 both cursors are cleared.
                    if (condition.getPn() > 0) {
                        condition.setFirst(null);
                        condition.setLast(result.getLast());
                    } else {
                        condition.setFirst(null);
                        condition.setLast(null);
                    }
                }
                KiteUtils.info("getRecObjectList current data pn=" + condition.getPn() + " size=" + result.size() + " limit=" + condition.getLimit());
                // Merging runs on the worker thread, so the count is stored on the result for
                // onPostExecute to read.
                result.setUpdatedNum(mergeObjectList(result));
            }
            return result;
        } catch (Throwable ex) {
            KiteUtils.warn("getRecObjectList", ex);
            return ArticleList.getDefaultErrorList();
        }
    }

    /**
     * 合并列表
     *
     * @return 更新数量
     */
    protected int mergeObjectList(BaseObjectList result) {
        KiteUtils.info("mergeObjectList loadType=" + loadType + " result size=" + result.size());
        BaseObjectList nowList = getObjectList();
        if (nowList != null) {
            // Refresh and fill replace the whole list with the result instead of appending.
            if (isRefresh() || isFill()) {
                // The server-side count is read from the result before it becomes the fragment's
                // list.
                int updatedNum = result.getUpdatedNum();
                KiteUtils.info("result size=" + result.size() + " updatedNum=" + updatedNum);
                setObjectList(result);
                if (isFill()) {
                    return ArticleList.UPDATED_NUM_FILL;
                }
                // A refresh returns the real count only for a refreshed, unfiltered condition.
                // Otherwise it falls through to -1, the same value showUpdatedNumInfo0 uses to
                // show only the refresh-done tip.
                if (condition.isRefreshed() && !condition.isFiltered()) {
                    return updatedNum;
                }
            } else {
                // Append path: items with a null id or an id not yet in the list are added, and
                // known ids are collected.
                List<BaseObject> newList = result.gets();
                Set<String> ids = nowList.getIdSet();
                List<BaseObject> temp = new ArrayList<BaseObject>();
                for (Object obj : newList) {
                    if (obj instanceof BaseObject) {
                        BaseObject ao = (BaseObject) obj;
                        // Example: the list holds ids {a, b} and the result has [b, c, item with
                        // null id]. Then c and the null-id item are appended and b goes to temp.
                        if (ao.getId() == null || !ids.contains(ao.getId())) {
                            nowList.add(ao);
                        } else {
                            temp.add(ao);
                        }
                    }
                }
                // 移除重复对象
                for (BaseObject del : temp) {
                    // Removal happens after the loop, leaving result with only the appended items.
                    // handleAdapterData later passes exactly these to adapter.addData for pages
                    // after the first.
                    result.remove(del);
                }
                //判断list中如果还存在hasNext，设置
                nowList.setHasNext(result.hasNext());
                return ArticleList.UPDATED_NUM_FILL;
            }
        } else {
            KiteUtils.info("objectList null");
            // With no list yet, the adapter is dropped so that handleAdapterData builds a new one
            // through createNewAdapter.
            adapter = null;
            setObjectList(result);
            return ArticleList.UPDATED_NUM_FILL;
        }
        return -1;
    }

    public class RecyclerDataLoadTask extends AsyncTask<String, Void, BaseObjectList> {


        /**
         * 获得列表项目数量
         */
        protected int getAdapterItemSize() {
            if (adapter != null && adapter.getData() != null) {
                return adapter.getData().size();
            }
            return 0;
        }

        /**
         * 处理空结果，此种错误会在Adapter列表人去为空的情况下处理
         */
        protected void handleEmptyResult(String tip) {
            // A non-zero item count is passed to the layout before it shows the empty message.
            int count = getAdapterItemSize();
            if (count > 0) {
                getProgressEmptyResultLayout().setListItemCount(count);
            }
            hidePullToRefresh();
            getProgressEmptyResultLayout().showEmptyResult(getActivity0(), tip);
        }

        /**
         * 请求错误时调用
         */
        protected void handleErrorResult(BaseObjectList result) {
            int count = getAdapterItemSize();
            if (count > 0) {
                getProgressEmptyResultLayout().setListItemCount(count);
            }
            // Pull-to-refresh is hidden only when nothing is shown, so existing content can still
            // be refreshed after an error.
            if (count == 0) {
                hidePullToRefresh();
            }
            getProgressEmptyResultLayout().showErrorResult(getActivity0(), result.getErrorTip());
            ServiceStateChecker.check(getActivity0());
        }

        protected String getEmptyResultTip() {
            return "没有内容";
        }

        protected boolean needShowEmptyResult() {
            return true;
        }

        /**
         * 显示加载的数据的状态
         */
        public void showLoadingDataState() {
            getProgressEmptyResultLayout().hideEmptyLayout();
            // nextPage below 1 means a first-page load or refresh, so the load-more footer is
            // hidden.
            if (nextPage < 1) {
                KiteUtils.info("showLoadingDataState nextpage11=" + nextPage);
                hideFooter();
            }
            // The full-screen progress view appears only when no items are displayed.
            if (adapter == null || getObjectListSize() == 0) {
                getProgressEmptyResultLayout().showProgressLayout();
            }
            if (nextPage < 1) {
                // 如果是刷新
                if (adapter != null && loadingTimes > 0
                        && adapter.getData() != null
                        && adapter.getData().size() > 0) {
                    // The refresh spinner shows only on reloads after the first load while items
                    // are visible. loadingTimes is incremented afterwards, so the first load never
                    // triggers it.
                    setRefreshing(true);
                }
            }
            loadingTimes++;
        }

        private void showOldRecTip() {
            UserTipHelper.showTip2(getActivity0(), "使用提示", "因为许久未用，我们已经暂停了对你的推荐服务，请点击确定按钮重启推荐服务。", "确定", new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    //请求刷新
                    refresh();
                }
            });
        }

        /**
         * 处理请求失败的结果
         */
        private void handleRequestFailed(BaseObjectList result) {
            // Failure handling is skipped entirely when this fragment does not show loading state.
            if (!needShowLoadingDataState()) {
                return;
            }
            // 如果是需要订阅话题的，跳到订阅页面
            if (result.getCode() == 301) {
                // Code 301 opens topic signup instead of showing any error UI.
                Intent intent = new Intent(getActivity0(), SignupTopicActivity.class);
                getActivity0().startActivity(intent);
                return;
            } else if (300 == result.getCode() && condition != null) {
                // For a recommendation condition, code 300 shows the dialog only while the
                // showOldRecTip flag is unset, and confirming calls refresh(). Any other 300 case
                // falls through to the normal error display.
                if (condition.isRecType() && !showOldRecTip) {
                    showOldRecTip = true;
                    showOldRecTip();
                    return;
                }
            }

            // Only a failed next-page load marks the adapter's load-more as failed.
            if (adapter != null && nextPage > 0) {
                adapter.loadMoreFail();
            }
            handleErrorResult(result);
        }

        /**
         * 处理Adapter的数据
         */
        private void handleAdapterData(BaseObjectList result) {
            if (adapter == null) {
                createNewAdapter(objectList);
            } else {
                if (nextPage <= 0) {
                    // Page 0 replaces the adapter data with a new ArrayList of the merged list's
                    // items. Later pages append only the new items left in result.
                    adapter.setNewData(new ArrayList<Object>(objectList.gets()));
                    checkAdapterState(objectList);
                } else {
                    adapter.addData(result.gets());
                }
            }

            // hasNext decides whether the footer shows the end of the data or stays ready for the
            // next page.
            if (!result.hasNext()) {
                // 标记加载结束
                adapter.loadMoreEnd();
            } else {
                //标记加载完毕
                adapter.loadMoreComplete();
            }
        }

        /**
         * 显示更新信息
         */
        protected void showUpdatedNumInfo0(BaseObjectList result, int updatedNum) {

            // 更新的内容提示
            if (getAdapterItemSize() > 0 && loadingTimes > 1 && currentPage < 1) {

                // The count is forced to -1 on the first refresh after the initial load. Example:
                // the initial load sets loadingTimes to 1 and the first refresh sets it to 2, so
                // updatedNum becomes -1. On a later refresh the real count is shown unless a flag
                // suppresses it.
                if (!needShowUpdateNum() || (currentPage < 1 && loadingTimes <= 2) || onlyShowLoadDoneTip()) {
                    // 只显示下拉刷新处理结束
                    updatedNum = -1;
                }
                if (needShowUpdatedNum()) {
                    showUpdatedNumInfo(result, updatedNum, getActivity0(), getToastViewGroupId());
                }
            }
        }

        /**
         * 处理完成后调用
         */
        protected void handlePostExecute(BaseObjectList result) {
        }

        /**
         * 返回true则显示更新内容数量的提示
         */
        protected boolean needShowUpdatedNum() {
            return needShowLoadingDataState();
        }

        /**
         * 加载的列表
         */
        protected BaseObjectList loadList() {
            // Subclasses can override this to load a list another way. It runs on the worker
            // thread.
            BaseObjectList result = loadObjectList();
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //显示更新状态
            if (needShowLoadingDataState()) {
                showLoadingDataState();
            }
            // The page number is set on the UI thread before the fetch, and loadObjectList sets it
            // again.
            condition.setPn(nextPage);
        }

        @Override
        protected BaseObjectList doInBackground(String... params) {
            BaseObjectList result = loadList();
            return result;
        }

        @Override
        protected void onPostExecute(BaseObjectList result) {
            try {
                super.onPostExecute(result);
                // Loading indicators are cleared before either branch runs.
                showLoadedDataState();
                if (!result.isSuccess()) {
                    //读取错误的处理
                    handleRequestFailed(result);
                    return;
                }
                // The current page advances only after a successful load.
                setCurrentPage(nextPage);

                int oldObjectListSize = getObjectListSize();
                // Read before the adapter changes so the tip reflects what the merge reported.
                int updatedNum = result.getUpdatedNum();
                handleAdapterData(result);
                KiteUtils.info("updatedNum=" + updatedNum + " oldnum=" + oldObjectListSize + " count=" + getAdapterItemSize() + " loadingtimes=" + loadingTimes + " newsize=" + getObjectListSize());
                //需要单独处理更新情况
                showUpdatedNumInfo0(result, updatedNum);
                handlePostExecute(result);
                // The empty state needs both the adapter and the object list to be empty.
                if (getAdapterItemSize() < 1 && getObjectListSize() < 1) {
                    KiteUtils.info("no data list");
                    if (needShowEmptyResult()) {
                        handleEmptyResult(getEmptyResultTip());
                    } else {
                        KiteUtils.showToast(getActivity0(), getEmptyResultTip());
                    }
                } else if (condition != null && !condition.isOffline()) {
                    showPullToRefresh();
                }
                if (adapter != null) {
                    KiteUtils.info("adapter size=" + getAdapterItemSize() + " objsize=" + objectList.size());
                }

            } catch (Throwable e) {
                KiteUtils.error("", e);
            } finally {
                // The finally block also runs after the early return for failures, so the loading
                // flag is always reset.
                markUnknown();
                setLoading(false);
            }
        }
    }
}
