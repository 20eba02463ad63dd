/*
 * Shows the articles of one Tuikan, with an overflow menu to edit its info, move all its articles
 * to another Tuikan, or delete it. The Tuikan is held in the base class's source field;
 * MyKanRecyclerFragment sets the static tuikanList before launching. Delete and migrate each ask
 * for confirmation, then run a DAO task behind a progress dialog. On success they store the
 * returned list in MyKanRecyclerFragment.changedTuikanList and finish, so the list refreshes on
 * resume. Editing goes through EditTuikanHandler, which calls back into updateInfo.
 */
package com.teltera.activity.kan;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.article.fragment.SourceArticleRecyclerFragment;
import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.core.ListCondition;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleListCondition;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TuikanArticleListActivity extends BaseSourceArticleListActivity {
    /**
     * All of the user's Tuikans; the migrate entry appears only when this holds more than one.
     */
    public static TuikanList tuikanList = null;
    /**
     * Progress dialog shared by both tasks; each onPostExecute dismisses the one stored last.
     */
    private DialogInterface dialog;
    /**
     * Migration targets, in the same order as the selection dialog's items, so transTo can map a
     * position back to a Tuikan.
     */
    private List<Tuikan> transTuikans = null;

    /**
     * Deletes the Tuikan by id in the background; on success it hands the returned list to the
     * list fragment and closes this screen, and on failure it shows the server's message.
     */
    private class TuikanTask extends AsyncTask<String, Void, TuikanList> {

        private Tuikan tuikan = null;

        public TuikanTask(Tuikan tuikan) {
            this.tuikan = tuikan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = KiteUtils.buildProgressDialog(TuikanArticleListActivity.this, "正在处理中...");
        }

        @Override
        protected TuikanList doInBackground(String... params) {
            TuikanList tool = DAOFactory.getTuikanDAO().remove(TuikanArticleListActivity.this.getApplicationContext(), tuikan.getId());
            return tool;
        }

        @Override
        protected void onPostExecute(TuikanList tuikanList) {
            super.onPostExecute(tuikanList);
            // The finally block dismisses the progress dialog even if handling the result throws.
            try {

                if (tuikanList.isSuccess()) {
                    MyKanRecyclerFragment.changedTuikanList=tuikanList;
                    KiteUtils.finishActivity(TuikanArticleListActivity.this);
                } else {
                    KiteUtils.info("tuikanList.getErrorMsg():" + tuikanList.getErrorMsg());
                    KiteUtils.showToast(TuikanArticleListActivity.this.getApplicationContext(), tuikanList.getErrorMsg());
                }
            } catch (Exception e) {
                KiteUtils.error("", e);
            } finally {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }

    }


    /**
     * Moves all articles from the Tuikan with id from to the one with id to, and reports the
     * result the same way as TuikanTask.
     */
    private class TuikanTansTask extends AsyncTask<String, Void, TuikanList> {

        private String from = null;
        private String to = null;

        public TuikanTansTask(String from, String to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = KiteUtils.buildProgressDialog(TuikanArticleListActivity.this, "正在处理中...");
        }

        @Override
        protected TuikanList doInBackground(String... params) {
            TuikanList tool = DAOFactory.getTuikanDAO().migrate(TuikanArticleListActivity.this.getApplicationContext(), from, to);
            return tool;
        }

        @Override
        protected void onPostExecute(TuikanList tuikanList) {
            super.onPostExecute(tuikanList);
            try {

                if (tuikanList.isSuccess()) {
                    MyKanRecyclerFragment.changedTuikanList=tuikanList;
                    KiteUtils.finishActivity(TuikanArticleListActivity.this);
                } else {
                    KiteUtils.info("tuikanList.getErrorMsg():" + tuikanList.getErrorMsg());
                    KiteUtils.showToast(TuikanArticleListActivity.this.getApplicationContext(), tuikanList.getErrorMsg());
                }
            } catch (Exception e) {
                KiteUtils.error("", e);
            } finally {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }

    }

    private void doDelete() {
        TuikanTask task = new TuikanTask((Tuikan) this.source);
        task.executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    private void handleDelete() {
        String msg = null;
        // Example: a Tuikan with 3 articles gets the warning that its articles will be deleted
        // too, while one with 0 gets the plain confirmation.
        if (((Tuikan) source).getActicleCount() > 0) {
            msg = "删除推刊将删除其中的所有文章,确定要删除吗?";
        } else {
            msg = "确定要删除该推刊吗?";
        }
        KiteUtils.buildAlertDialog(this, "提示", msg, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        doDelete();
                        dialog.dismiss();
                    }
                }
        );
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void handleTrans() {
        // The capacity is one less than the full list because the current Tuikan is left out. The
        // menu entry exists only when the list holds more than one Tuikan, so the capacity is at
        // least 1.
        transTuikans = new ArrayList<Tuikan>(tuikanList.size() - 1);
        Tuikan currentTuikan = (Tuikan) source;
        for (Iterator<Tuikan> it = tuikanList.gets().iterator(); it.hasNext(); ) {
            Tuikan tuikan = it.next();
            // Ids are compared by value: for Tuikans A, B and C viewed from B, the targets are A
            // and C.
            if (!tuikan.getId().equals(currentTuikan.getId())) {
                transTuikans.add(tuikan);
            }

        }

        CharSequence[] items = new CharSequence[transTuikans.size()];
        for (int i = 0; i < transTuikans.size(); i++) {
            items[i] = transTuikans.get(i).getName();
        }

        new MaterialDialog.Builder(this)
                .titleColorRes(ThemeUtils.getTipTitleColor())
                .backgroundColorRes(ThemeUtils.getListItemBackground())
                .btnSelector(ThemeUtils.getListItemBackground())
                .contentColorRes(ThemeUtils.getTextColor())
                .title("迁移推刊到")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which indexes items, and therefore transTuikans, since both were filled
                        // in the same order.
                        transTo(which);
                    }
                }).show();


    }

    private void transTo(int pos) {
        final Tuikan tuikan = transTuikans.get(pos);
        String msg = "确定要把本推刊所有文章迁移到《" + tuikan.getName() + "》吗?";
        KiteUtils.buildAlertDialog(this, "提示", msg, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // This overload takes the chosen Tuikan and starts the migration, unlike
                        // the no-argument handleTrans that builds the target list.
                        handleTrans(tuikan);
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        SubMenu rightSubMenu = menu.addSubMenu("");
        rightSubMenu.addSubMenu(1, RightMenuBase.ID_TUIKAN_EDIT, 2, "编辑信息");
        // Migration is offered only when this Tuikan has articles and there is another Tuikan to
        // move them to; edit and delete are always listed.
        if (((Tuikan) source).getActicleCount() > 0&&null!=tuikanList&&tuikanList.size()>1) {
            rightSubMenu.addSubMenu(1, RightMenuBase.ID_TUIKAN_TRANS, 3, "迁移推刊");
        }
        rightSubMenu.addSubMenu(1, RightMenuBase.ID_TUIKAN_DELETE, 4, "删除推刊");
        MenuItem menuItem = rightSubMenu.getItem();
        menuItem.setIcon(ThemeUtils.getActionbarMore());
        // The sub-menu's own item becomes the always-visible overflow icon in the action bar.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isBackFinished(item)) return true;

        EditTuikanHandler handler = null;
        if (item.getItemId() == RightMenuBase.ID_TUIKAN_EDIT) {
            handler = new EditTuikanHandler(this, (Tuikan) this.source);
            handler.show();
        } else if (item.getItemId() == RightMenuBase.ID_TUIKAN_DELETE) {
            handleDelete();
        } else if (item.getItemId() == RightMenuBase.ID_TUIKAN_TRANS) {
            handleTrans();
        }
        return true;
    }

    @Override
    protected int getSourceType() {
        return ListCondition.TYPE_TUIKAN;
    }

    /**
     * Called by EditTuikanHandler after a successful update. It copies the new name, description
     * and private flag into source, retitles the screen, and queues the returned list for the list
     * fragment to show on resume.
     */
    public void updateInfo(Tuikan tuikan, TuikanList tList) {
        this.setTopTitle(tuikan.getName());
        this.source.setName(tuikan.getName());
        this.source.setDesc(tuikan.getDesc());
        ((Tuikan) source).setPrivate(tuikan.isPrivate());
        MyKanRecyclerFragment.changedTuikanList=tList;
    }

    @Override
    protected SourceDAO getSourceDAO() {
        return null;
    }

    @Override
    protected Fragment createFragment() {
        return SourceArticleRecyclerFragment.newInstance(this, this.condition);
    }

    @Override
    protected ListCondition createListCondition() {
        return new TuikanArticleListCondition();
    }

    /**
     * Passes the shown Tuikan's id as the source and the chosen target's id as the destination.
     */
    private void handleTrans(Tuikan tuikan) {
        Tuikan currentTuikan = (Tuikan) source;
        TuikanTansTask task = new TuikanTansTask(currentTuikan.getId(), tuikan.getId());
        task.executeOnExecutor(KiteUtils.getTaskExecutor());
    }
}
