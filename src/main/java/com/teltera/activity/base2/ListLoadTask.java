/*
 * Loads one page of list data off the UI thread, then updates the list screen's footer, adapter,
 * pull-to-refresh and empty or error states. onPreExecute copies the page number into the
 * condition and shows a loading state. doInBackground returns a preloaded list or asks the helper
 * to load one. onPostExecute then branches on failure or success. Subclasses adjust behaviour
 * through the protected hooks, and the finally block clears the helper's loading flag after every
 * result, including early returns and thrown errors.
 */
package com.teltera.activity.base2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.user.SignupTopicActivity;
import com.teltera.activity.util.ServiceStateChecker;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.util.KiteUtils;
import com.umeng.analytics.MobclickAgent;

public class ListLoadTask extends AsyncTask<String, Integer, BaseObjectList> {

    /**
     * Shared by every task in the process; it is set before the dialog is shown and never reset,
     * so later code-300 results fall through to handleErrorResult.
     */
    private static boolean showOldRecTip = false;
    /**
     * Optional preloaded result; when non-null, loadList returns it and the helper is not asked to
     * load.
     */
    protected BaseObjectList objectList;
    /**
     * When true, no loading state is shown, failures return silently, and the updated-count toast
     * is suppressed.
     */
    protected boolean isOfflineReLoad;
    protected ListActivityInterface activityInterface;
    protected BaseListActivityHelper activityHelper;

    public BaseListActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(BaseListActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public ListActivityInterface getActivityInterface() {
        return activityInterface;
    }

    public void setActivityInterface(ListActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    public ListLoadTask(ListActivityInterface lai, BaseListActivityHelper baseListActivityHelper) {
        this(lai, baseListActivityHelper, null);
    }

    public ListLoadTask(ListActivityInterface lai, BaseListActivityHelper baseListActivityHelper, BaseObjectList objectList) {
        this(lai, baseListActivityHelper, objectList, false);
    }

    public ListLoadTask(ListActivityInterface lai, BaseListActivityHelper baseListActivityHelper, BaseObjectList objectList, boolean offlineReLoad) {
        this.activityInterface = lai;
        this.activityHelper = baseListActivityHelper;
        this.objectList = objectList;
        this.isOfflineReLoad = offlineReLoad;
    }


    /**
     * Runs on the background thread through doInBackground.
     */
    protected BaseObjectList loadList() {
        return objectList != null ? objectList : activityHelper.loadObjectList();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The page number must be in the condition before the background load runs, so it is
        // copied here on the UI thread.
        this.activityInterface.getCondition().setPn(this.activityInterface.getPn());
        if (!this.isOfflineReLoad) {
            this.activityHelper.showLoadingDataState();
        }
    }

    @Override
    protected BaseObjectList doInBackground(String... strings) {
        return loadList();
    }


    /**
     * Removing the footer before adding it keeps a single copy of the next-page footer on the
     * list; refreshing is also turned off.
     */
    private void setNextPage() {
        activityInterface.getListView().removeFooterView(activityInterface.getNextPageLayout().getLayout());
        activityInterface.getListView().addFooterView(activityInterface.getNextPageLayout().getLayout());
        activityInterface.setRefreshing(false);
    }

    /**
     * Returns false only for site or topic conditions that have no id; every other case returns
     * true.
     */
    protected boolean isShowBlankMore(ListCondition condition) {

        if (condition.getType() == ListCondition.TYPE_SITE || condition.getType() == ListCondition.TYPE_TOPIC) {
            if (condition.getId() == null) {
                return false;
            }

        }
        return true;
    }

    private void showOldRecTip() {
        UserTipHelper.showTip2(this.activityHelper.getActivity(), "使用提示", "因为许久未用，我们已经暂停了对你的推荐服务，请点击确定按钮重启推荐服务。", "确定", new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                // Confirming the tip reloads the list through the helper.
                activityHelper.refresh();
            }
        });
    }

    @Override
    protected void onPostExecute(BaseObjectList list) {

        try {
            super.onPostExecute(list);

            this.activityHelper.showLoadedDataState();


            // Failure handling in order: offline reloads stop here, code 301 opens topic signup,
            // code 300 on a recommendation condition may show the one-time tip, and anything else
            // is shown as an error.
            if (!list.isSuccess()) {
                if (this.isOfflineReLoad) {
                    return;
                }

                if (list.getCode() == 301) {
                    Intent intent = new Intent(this.activityHelper.getActivity(), SignupTopicActivity.class);
                    this.activityHelper.getActivity().startActivity(intent);
                    return;
                }


                // the paused-recommendation tip is shown at most once per process
                if (list.getCode() == 300 && this.activityInterface.getCondition() != null && this.activityInterface.getCondition().isRecType()) {
                    if (!showOldRecTip) {
                        showOldRecTip = true;
                        this.showOldRecTip();
                        return;
                    }
                }


                handleErrorResult(list);
                // The helper's existing list still decides the footer, so earlier pages with more
                // to load keep their "more" footer after a failed request.
                if(this.activityHelper.getObjectList()!=null&&this.activityHelper.getObjectList().hasNext()) {
                    this.setNextPage();
                    this.activityInterface.getNextPageLayout().showMore();
                }
                return;
            }


            // The helper's list size at this point; it is only logged.
            int listSize = this.activityHelper.getObjectListSize();
            int updatedNum = list.getUpdatedNum();


            // The footer follows the helper's list, not the returned list: the footer is kept with
            // "more" while a next page exists, and removed otherwise.
            if (this.activityHelper.getObjectList().hasNext()) {
                this.setNextPage();
                this.activityInterface.getNextPageLayout().showMore();
            } else {
                this.activityInterface.getListView().removeFooterView(this.activityInterface.getNextPageLayout().getLayout());
            }


            // An existing adapter is only notified unless the helper reports isFill, in which case
            // a new adapter is built.
            if (this.activityInterface.getAdapter() != null && this.activityHelper.isFill() == false) {
                this.activityInterface.getAdapter().notifyDataSetChanged();
            } else {
                this.activityInterface.createNewAdapter();
            }


            KiteUtils.info("updatedNum=" + updatedNum + " oldnum=" + listSize + " count=" + this.activityInterface.getAdapter().getCount() + " loadingtimes=" + this.activityHelper.getLoadingTimes() + " newsize=" + this.activityHelper.getObjectListSize());

            // The count toast is considered only for a refresh of the first page (pn < 1) after at
            // least two loads with rows present. If needShowUpdateNum is false, updatedNum becomes
            // -1. If it is true, the count is cleared when loadingTimes is 2 and kept when it is 3
            // or more.
            if (this.activityInterface.getAdapter().getCount() > 0 && this.activityHelper.getLoadingTimes() > 1 && this.activityInterface.getPn() < 1) {
                if (this.activityInterface.needShowUpdateNum()) {
                    if (this.activityInterface.getPn() < 1 && this.activityHelper.getLoadingTimes() <= 2) {
                        updatedNum = -1;
                    }
                } else {
                    updatedNum = -1;
                }

                if (this.needShowUpdatedNum()) {
                    this.showUpdatedNumInfo(list, updatedNum, this.activityHelper.getActivity(), this.activityInterface.getToastViewGroupId());
                }

            }


            // The subclass hook runs after the adapter is updated and before the empty-result
            // check.
            handlePostExecute(list);

            // Either adapter rows or helper items count as data; only then is pull-to-refresh
            // offered, and never for offline conditions.
            if (((this.activityInterface.getAdapter() != null && !this.activityInterface.getAdapter().isEmpty())) || (this.activityHelper.getObjectListSize() >= 1)) {
                if (!this.activityInterface.getCondition().isOffline()) {
                    this.activityInterface.showPullToRefresh();
                }
            } else {
                KiteUtils.info("no data list");
                if (this.needShowEmptyResult()) {
                    this.handleEmptyResult(this.getEmptyResultTip());
                } else {
                    KiteUtils.showToast(this.activityHelper.getActivity(), this.getEmptyResultTip());
                }
            }


            if (this.activityInterface.getAdapter() != null) {
                KiteUtils.info("adapter size=" + this.activityInterface.getAdapter().getCount());
            }
        } catch (Throwable ex) {
            MobclickAgent.reportError(this.activityHelper.getActivity(), ex.toString());
            KiteUtils.error("xx", ex);
        } finally {
            this.activityHelper.markUnknown();
            this.activityHelper.setLoading(false);
        }

    }

    /**
     * Delegates to KiteUtils with the activity taken from the helper and the toast group id taken
     * from the interface.
     */
    protected void showUpdatedNumInfo(BaseObjectList list, int updatedNum, Activity activity, int toastViewGroupId) {
        KiteUtils.showUpdatedNumInfo(list, updatedNum, this.activityHelper.getActivity(), this.activityInterface.getToastViewGroupId());
    }

    /**
     * Offline reloads never show the updated count.
     */
    protected boolean needShowUpdatedNum() {
        return !this.isOfflineReLoad;
    }


    protected boolean needShowEmptyResult() {
        return true;
    }

    protected String getEmptyResultTip() {
        return "没有内容";
    }

    /**
     * Passes the current adapter row count to the layout, hides pull-to-refresh only when the
     * interface's list is null or empty, shows the result's error tip, then runs the service state
     * check.
     */
    protected void handleErrorResult(BaseObjectList list) {
        if (this.activityInterface.getAdapter() != null && this.activityInterface.getAdapter().getCount() > 0) {

            this.activityInterface.getProgressEmptyResultLayout().setListItemCount(this.activityInterface.getAdapter().getCount());

        }

        if (this.activityInterface.getObjectList() == null || this.activityInterface.getObjectList().size() == 0) {
            this.activityInterface.hidePullToRefresh();
        }


        this.activityInterface.getProgressEmptyResultLayout().showErrorResult(this.activityHelper.getActivity(), list.getErrorTip());
        ServiceStateChecker.check(this.activityHelper.getActivity());
    }

    /**
     * Like handleErrorResult but always hides pull-to-refresh, since there is no data to refresh.
     */
    protected void handleEmptyResult(String tip) {


        if (this.activityInterface.getAdapter() != null && this.activityInterface.getAdapter().getCount() > 0) {
            this.activityInterface.getProgressEmptyResultLayout().setListItemCount(this.activityInterface.getAdapter().getCount());
        }


        this.activityInterface.hidePullToRefresh();
        this.activityInterface.getProgressEmptyResultLayout().showEmptyResult(this.activityHelper.getActivity(), tip);
    }

    /**
     * No-op hook for subclasses; it receives the loaded list on success only.
     */
    protected void handlePostExecute(BaseObjectList objectList) {

    }

}
