/*
 * Shows an article's comments in a recycler list; the base list fragment runs the loading and
 * empty states. This class supplies the layout, adapter, condition and the remote fetch through
 * the comment DAO. The floating button opens NewCommentActivity for a new comment. Tapping a
 * comment opens a list dialog to copy it, delete it or reply to it. A posted comment comes back
 * through onActivityResult and goes to the head of the list. DeleteTask removes a comment locally
 * once the server reports success. The condition field is shared by newInstance, initParams and
 * the click handlers.
 */
package com.teltera.activity.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnykov.fab.FloatingActionButton;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.base.BaseRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.comment.Comment;
import com.teltera.core.comment.CommentList;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class CommentRecyclerFragment extends BaseListRecyclerFragment {

    class NewCommentOnClickListener implements View.OnClickListener {
        NewCommentOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Only a logged-in user gets the editor. The new comment carries just the article id,
            // with no id or username, so the editor posts it as a top-level comment.
            if (DAOFactory.isLogin()) {
                Comment comment = new Comment();
                comment.setArticleId(CommentRecyclerFragment.this.condition.getId());
                showNewCommentActivity(comment);
                return;
            }
            KiteUtils.showShortToast(getActivity0().getApplicationContext(), "请登录后发表评论！");
        }
    }

    public class DeleteTask extends AsyncTask<String, Void, BaseObject> {
        private Comment comment;

        public DeleteTask(Comment c) {
            this.comment = c;
        }

        @Override
        public BaseObject doInBackground(String... strArr) {
            return DAOFactory.getCommentDAO().delete(this.comment.getId());
        }

        @Override
        public void onPostExecute(BaseObject baseObject) {
            super.onPostExecute(baseObject);
            try {
                // A null result throws here and is swallowed by the empty catch. The finally block
                // still closes the progress dialog from onPreExecute.
                if (baseObject.isSuccess()) {
                    KiteUtils.showSnackbar(getActivity0().getToolbar(), "删除成功");
                    // The comment is removed from the local list only after the server reports
                    // success, with no reload.
                    getObjectList().remove(this.comment);
                    CommentRecyclerFragment.this.adapter.notifyDataSetChanged();
                } else {
                    KiteUtils.showToast(getActivity0(), baseObject.getErrorTip());
                }
            } catch (Exception e) {
            } finally {
                try {
                    CommentRecyclerFragment.this.dialog.dismiss();
                } catch (Throwable th) {
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Kept in the shared dialog field so onPostExecute can dismiss it.
            CommentRecyclerFragment.this.dialog = KiteUtils.buildProgressDialog(CommentRecyclerFragment.this.getActivity0(), "正在提交...");
        }
    }

    public static CommentRecyclerFragment newInstance(BaseActionbarActivity baseActionbarActivity, ListCondition listCondition) {
        CommentRecyclerFragment instance = new CommentRecyclerFragment();
        // The condition is set directly and also saved in the arguments. A fragment the framework
        // recreates through its no-argument constructor can then restore it in initParams.
        instance.condition = listCondition;
        instance.setActivity(baseActionbarActivity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("condition", listCondition);
        instance.setArguments(bundle);
        return instance;
    }

    private DialogInterface dialog;

    @Override
    protected void afterInitView() {
        KiteUtils.info("called CommentRecyclerFragment");
        FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.fab);
        fab.attachToRecyclerView(recyclerView);
        fab.setOnClickListener(new NewCommentOnClickListener());
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList baseObjectList) {
        // A null list is replaced with an empty CommentList, so the adapter always has a backing
        // list to add to later.
        if (baseObjectList == null) {
            baseObjectList = new CommentList();
        }
        return new CommentRecyclerAdapter(baseObjectList);
    }

    @Override
    public ListCondition createListCondition() {
        return this.condition;
    }

    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        // No refresh listener is passed, so the empty layout gets null as its click handler.
        return new CommentEmptyResultLayout(this.layout, null);
    }

    @Override
    public int getLayout() {
        return R.layout.article_comment_recycler;
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition listCondition, AppContext appContext) {
        // The cast expects a CommentListCondition, which is what CommentListActivity builds.
        return DAOFactory.getCommentDAO().getCommentList((CommentListCondition) listCondition);
    }

    @Override
    public void initParams() {
        if (this.condition == null) {
            this.condition = (ListCondition) getArguments().getSerializable("condition");
        }
    }

    /**
     * Runs the base class's load task on the shared task executor instead of the default serial
     * one.
     */
    public void loadData() {
        new BaseRecyclerFragment.RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only results that carry INTENT_SOURCE are handled. NewCommentActivity adds that extra
        // only after a successful post.
        if (intent != null && intent.hasExtra(Constants.INTENT_SOURCE) && this.adapter != null) {
            Comment comment = (Comment) intent.getSerializableExtra(Constants.INTENT_SOURCE);
            if (comment != null) {
                // The empty layout is hidden before the first comment is added to an empty list.
                if (getObjectList().size() < 1) {
                    getProgressEmptyResultLayout().hideEmptyLayout();
                }
                getObjectList().addHead(comment);
                // The new list size is published as the article's comment count.
                DataUpdateNotifyHandler.setCommentNum(getObjectListSize());
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onItemClick0(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        KiteUtils.info("clickDetailItem pos=" + i);
        // Does nothing for logged-out users. A comment the user can delete gets the comment_me
        // options, and any other comment gets comment_other.
        if (DAOFactory.isLogin()) {
            Comment comment = (Comment) getObject(i);
            if (comment != null) {
                int commentOther = R.array.comment_other;
                int i2 = comment.canDelete() ? R.array.comment_me : commentOther;
                KiteUtils.showListDialog(getActivity0(), i2, "操作", new MaterialDialog.ListCallback() { 
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        handleClick(comment, i);
                    }
                });
            }
        }
    }

    public void showNewCommentActivity(Comment comment2) {
        Intent intent = new Intent();
        intent.putExtra("comment", comment2);
        intent.setClass(getActivity0(), NewCommentActivity.class);
        KiteUtils.startActivityForResult(intent, getActivity0(), Constants.ACTIVITY_RESULT_CODE);
    }

    private void handleClick(Comment comment, int i) {
        // Index 1 deletes, after a confirmation, when the comment can be deleted; otherwise it
        // opens a reply. Index 0 copies the text, and other indices do nothing.
        if (i == 1) {
            if (comment.canDelete()) {
                KiteUtils.buildAlertDialog(getActivity0(), "提示", "确定要删除吗?", new MaterialDialog.ButtonCallback() {
                    public void onPositive(MaterialDialog materialDialog) {
                        new DeleteTask(comment).executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
                    }
                });
            } else {
                // The tapped comment, with its id, type and username, is sent as the reply target,
                // stamped with the current article id.
                comment.setArticleId(((CommentListCondition) this.condition).getId());
                showNewCommentActivity(comment);
            }
        } else if (i == 0) {
            KiteUtils.copyToBoard(getActivity0(), comment.getContent());
        }
    }
}
