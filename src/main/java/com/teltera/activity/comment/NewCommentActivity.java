/*
 * An editor screen for posting a comment or a reply. It reads the Comment passed in by the list
 * fragment and prefills a reply prefix when that comment has a username. When the save item is
 * tapped, it checks and posts the trimmed text. SubmitTask sends the request off the UI thread. On
 * success it stores the server's Comment in newComment and finishes, and getIntentResult returns
 * that comment under INTENT_SOURCE for the list.
 */
package com.teltera.activity.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.comment.Comment;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class NewCommentActivity extends BaseActionbarActivity {
    /**
     * The target passed in: it always carries the article id, and for a reply also the id, type
     * and username of the comment being answered.
     */
    private Comment comment;
    /**
     * Set on the UI thread in handleSubmit before the task starts, then read in doInBackground.
     */
    private String content;
    private DialogInterface dialog;
    private InputMethodManager imm;
    /**
     * Stays null until a post succeeds, so the result intent carries no comment after a failure or
     * a cancel.
     */
    private Comment newComment;

    public class SubmitTask extends AsyncTask<String, Void, Comment> {
        public SubmitTask() {
        }

        @Override
        public Comment doInBackground(String... strArr) {
            Comment comment = new Comment();
            comment.setContent(NewCommentActivity.this.content);
            comment.setArticleId(NewCommentActivity.this.comment.getArticleId());
            // A target with an id makes this post a reply that carries the target's id and type.
            // Comments from the floating button have no id.
            if (NewCommentActivity.this.comment.getId() != null) {
                comment.setId(NewCommentActivity.this.comment.getId());
                comment.setType(NewCommentActivity.this.comment.getType());
            }
            return DAOFactory.getCommentDAO().postComment(comment);
        }

        @Override
        public void onPostExecute(Comment comment) {
            super.onPostExecute(comment);
            try {
                // A null result throws inside the try and is swallowed; the finally still
                // dismisses the dialog.
                if (comment.isSuccess()) {
                    NewCommentActivity.this.newComment = comment;
                    finish0();
                } else {
                    KiteUtils.showToast(NewCommentActivity.this.getApplicationContext(), comment.getErrorTip());
                }
            } catch (Exception e) {
            } finally {
                try {
                    NewCommentActivity.this.dialog.dismiss();
                } catch (Throwable th) {
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            NewCommentActivity.this.dialog = KiteUtils.buildProgressDialog(NewCommentActivity.this, "正在提交...");
        }
    }

    private void handleSubmit() {
        this.content = ((EditText) findViewById(R.id.editContent)).getText().toString().trim();
        // Lengths are counted after trimming and include any reply prefix. For example, 260
        // characters are refused with a message saying they are 4 over.
        if (this.content.length() < 2) {
            KiteUtils.showShortToast(getApplicationContext(), "评论内容太不正经啦！");
        } else if (this.content.length() > 256) {
            KiteUtils.showShortToast(getApplicationContext(), "评论内容最多256个字符，你已超出" + (this.content.length() - 256) + "个字符!");
        } else {
            new SubmitTask().executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
        }
    }

    @Override
    public Intent getIntentResult() {
        Intent intent = new Intent();
        if (this.newComment != null) {
            intent.putExtra(Constants.INTENT_SOURCE, this.newComment);
        }
        return intent;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.article_comment_new;
    }

    public boolean needSlideBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTopTitle("发表评论");
        // The comment extra is required; without it, the getUsername call below throws.
        this.comment = (Comment) getIntent().getSerializableExtra("comment");
        EditText editText = (EditText) findViewById(R.id.editContent);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.imm = (InputMethodManager) getSystemService("input_method");
        if (this.comment.getUsername() != null) {
            // The reply prefix is inserted and the cursor placed after it, so typing continues
            // after the mention.
            String str = "回复@" + this.comment.getUsername() + ":";
            editText.setText(str);
            editText.setSelection(str.length());
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean z) {
                // The input manager is fetched again if it was null, and the soft keyboard follows
                // the field's focus.
                if (NewCommentActivity.this.imm == null) {
                    NewCommentActivity.this.imm = (InputMethodManager) NewCommentActivity.this.getSystemService("input_method");
                }
                if (NewCommentActivity.this.imm == null) {
                    return;
                }
                if (z) {
                    NewCommentActivity.this.imm.showSoftInput(view, 0);
                } else {
                    NewCommentActivity.this.imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem add = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "");
        add.setIcon(ThemeUtils.getActionbarSave());
        add.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (isBackFinished(menuItem)) {
            return true;
        }
        if (menuItem.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
            // The save item reuses the filter menu id and triggers validation and submit.
            handleSubmit();
        }
        return true;
    }
}
