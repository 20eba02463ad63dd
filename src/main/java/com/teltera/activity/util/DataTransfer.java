/*
 * Merges data saved while logged out into the logged-in account. The shared instance from
 * getInstance is first filled by setData with local liked and read-later articles and followed
 * sites and topics. showTransferWindow then shows a dialog with one checkbox per category when
 * there is something worth merging. Submit validates the choice, closes the dialog and runs handle
 * on a background thread, which re-sends each chosen category through the DAOs. setData must run
 * before showTransferWindow, which dereferences all four lists.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teltera.activity.AppContext;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class DataTransfer {

    /**
     * The four lists hold logged-out data. setData fills them, and each handleX method uploads one
     * and then sets it to null, so a later run skips it.
     */
    private ArticleList favList;

    private ArticleList lateList;

    private SourceList topicList;

    private SourceList siteList;

    private Activity activity;

    private CustomDialog dialog;

    private View view;

    private TransferItem transferItem;

    /**
     * The single shared instance; its lists and activity persist between calls to getInstance.
     */
    private static DataTransfer dataTransfer;

    /**
     * Runs on the thread started by transfer(TransferItem). Categories go in the order likes,
     * read-later, topics, sites, and only those flagged in transferItem run. A Throwable from one
     * category is logged and skips the ones after it, and the finish message is logged either way.
     */
    private void handle(TransferItem transferItem) {

        try {
            if (transferItem.hasFav) {
                handleFav();
            }

            if (transferItem.hasLate) {
                handleLate();
            }

            if (transferItem.hasTopics) {
                handleTopics();
            }

            if (transferItem.hasSites) {
                handleSites();
            }
        } catch (Throwable e) {
            KiteUtils.error("", e);
        }

        KiteUtils.info("tranfer finished.......");
    }

    private void handleFav() {
        if (favList == null || favList.isEmpty()) {
            return;
        }

        // Each like is re-sent through the article DAO, and the local logged-out copy is removed
        // only on success, so items that fail stay stored locally.
        for (Article a : favList.gets()) {
            if (DAOFactory.getArticleDAO().doLikeArticle(a,
                    (AppContext) activity.getApplicationContext()).isSuccess()) {
                DAOFactory.getDbArticleDAO().removeUnloginFav(a.getId());
            }
        }

        KiteUtils.info("done handleFav size=" + favList.size());
        favList = null;
    }

    private void handleLate() {
        if (lateList == null || lateList.isEmpty()) {
            return;
        }

        for (Article a : lateList.gets()) {
            if (DAOFactory.getArticleDAO().markLate(a,
                    (AppContext) activity.getApplicationContext()).isSuccess()) {
                DAOFactory.getDbArticleDAO().removeUnloginLate(a.getId());
            }
        }

        lateList = null;
    }

    private void handleSites() {
        if (siteList == null || siteList.isEmpty()) {
            return;
        }

        // Sites are followed on the server, but unlike likes and read-later nothing local is
        // removed and each follow result is ignored.
        for (Source s : siteList.gets()) {
            DAOFactory.getSiteDAO().follow(
                    (AppContext) activity.getApplicationContext(), s);
        }

        siteList = null;

    }

    private void handleTopics() {
        if (topicList == null || topicList.isEmpty()) {
            return;
        }

        for (Source s : topicList.gets()) {
            DAOFactory.getTopicDAO().follow(
                    (AppContext) activity.getApplicationContext(), s);
        }

        topicList = null;
    }

    private void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ArticleList getFavList() {
        return favList;
    }

    public ArticleList getLateList() {
        return lateList;
    }

    public SourceList getSiteList() {
        return siteList;
    }

    public SourceList getTopicList() {
        return topicList;
    }

    /**
     * Reuses the one instance but always rebinds it to the given activity, which later dialogs and
     * DAO calls use as their context.
     */
    public static DataTransfer getInstance(Activity activity) {

        if (dataTransfer == null) {
            dataTransfer = new DataTransfer();
        }

        dataTransfer.setActivity(activity);
        return dataTransfer;
    }

    /**
     * Returns false until all four lists are set. After that only read-later or liked articles
     * count, so followed topics or sites alone never show the window.
     */
    public boolean isNeedShow(boolean force) {
        if (lateList == null || favList == null || topicList == null
                || siteList == null) {
            return false;
        } else {
            KiteUtils.info("latesize=" + lateList.size() + ",favList="
                    + favList.size() + " topicList=" + topicList.size()
                    + " siteList=" + siteList.size());
            // only liked and read-later articles make the window worth showing
            if (!lateList.isEmpty()) {
                return true;
            } else if (!favList.isEmpty()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * One condition object is reused, so limit 1000 and the refreshed flag carry over when the
     * type switches from likes to read-later. Any exception is swallowed, leaving the lists not
     * yet reached with their earlier values, which are null on first use, so isNeedShow then
     * returns false.
     */
    public void setData() {

        try {
            ListCondition condition = new ArticleListCondition();
            condition.setType(ListCondition.TYPE_LIKE);
            condition.setLimit(1000);
            condition.setRefreshed(true);
            ArticleList like = DAOFactory.getArticleDAO().getMyLikeArticles(
                    condition, (AppContext) activity.getApplicationContext());
            KiteUtils.info("getMyLikeArticles unlogin size=" + like.size());
            setFavList(like);

            condition.setType(ListCondition.TYPE_LATE);
            ArticleList late = DAOFactory.getArticleDAO().getLateArticles(
                    condition, (AppContext) activity.getApplicationContext());
            setLateList(late);
            KiteUtils.info("getLateArticles unlogin size=" + late.size());

            SourceList siteList = DAOFactory.getSiteDAO().getMySourceList(
                    false, (AppContext) activity.getApplicationContext());
            setSiteList(siteList);

            SourceList topicList = DAOFactory.getTopicDAO().getMySourceList(
                    false, (AppContext) activity.getApplicationContext());
            setTopicList(topicList);

        } catch (Exception e) {

        }
    }

    public void setFavList(ArticleList favList) {
        this.favList = favList;
    }

    public void setLateList(ArticleList lateList) {
        this.lateList = lateList;
    }

    public void setSiteList(SourceList siteList) {
        this.siteList = siteList;
    }

    public void setTopicList(SourceList topicList) {
        this.topicList = topicList;
    }

    /**
     * A fresh TransferItem records the choices. Each non-empty category starts checked with its
     * flag true and gets a listener that keeps the flag in step with the box. An empty category's
     * box is disabled and its flag stays false. Returns whether the dialog was shown.
     */
    public boolean showTransferWindow(boolean force) {

        if (!this.isNeedShow(force)) {
            KiteUtils.info("no need showTransferWindow");
            return false;
        }

        transferItem = new TransferItem();

        view = LayoutInflater.from(activity).inflate(R.layout.data_transfer,
                null);

        Button btnCancel = (Button) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        Button btnSubmit = (Button) view.findViewById(R.id.submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes through the private transfer(), which validates the choice before
                // any work starts.
                transfer();
            }
        });

        CheckBox checkbox = null;
        checkbox = (CheckBox) view.findViewById(R.id.check_fav);
        if (favList.isEmpty()) {
            checkbox.setEnabled(false);
        } else {
            checkbox.setChecked(true);
            transferItem.hasFav = true;
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view,
                        boolean isChecked) {
                    transferItem.hasFav = isChecked;
                }
            });
        }

        checkbox = (CheckBox) view.findViewById(R.id.check_late);
        if (lateList.isEmpty()) {
            checkbox.setEnabled(false);
        } else {
            checkbox.setChecked(true);
            transferItem.hasLate = true;
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view,
                        boolean isChecked) {
                    transferItem.hasLate = isChecked;
                }
            });
        }

        checkbox = (CheckBox) view.findViewById(R.id.check_topic);
        if (topicList.isEmpty()) {
            checkbox.setEnabled(false);
        } else {
            checkbox.setChecked(true);
            transferItem.hasTopics = true;
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view,
                        boolean isChecked) {
                    transferItem.hasTopics = isChecked;
                }
            });
        }


        checkbox = (CheckBox) view.findViewById(R.id.check_site);
        if (siteList.isEmpty()) {
            checkbox.setEnabled(false);
        } else {
            checkbox.setChecked(true);
            transferItem.hasSites = true;
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view,
                        boolean isChecked) {
                    transferItem.hasSites = isChecked;
                }
            });
        }

        KiteUtils.info("need showTransferWindow");
        dialog = new CustomDialog(this.activity, this.view);
        dialog.show();

        return true;
    }

    /**
     * Does the merge off the UI thread. The selection is not checked here, so a caller passing a
     * TransferItem directly skips the at-least-one test done by the private overload.
     */
    public void transfer(final TransferItem transferItem) {

        Thread task = new Thread(new Runnable() {

            @Override
            public void run() {
                DataTransfer.this.handle(transferItem);
            }
        });

        task.start();

    }

    /**
     * If nothing is checked, shows a toast and leaves the dialog open. Otherwise it closes the
     * dialog, tells the user the merge continues in the background, and starts it with the current
     * selection.
     */
    private void transfer() {

        if (!transferItem.hasChecked()) {
            KiteUtils.showShortToast(activity, "请至少选择一项");
            return;
        }

        this.hide();
        KiteUtils.showToast(activity, "数据合并将在后台进行，请继续阅读");

        transfer(transferItem);
    }

    /**
     * Holds the category choices made in the dialog. It is an inner class, and the background
     * thread reads its flags after the dialog has closed.
     */
    class TransferItem {
        boolean hasFav;
        boolean hasLate;
        boolean hasTopics;
        boolean hasSites;

        public boolean hasChecked() {
            return hasFav || hasLate || hasSites || hasTopics;
        }
    }
}
