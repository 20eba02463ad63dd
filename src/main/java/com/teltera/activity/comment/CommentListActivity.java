/*
 * Hosts the comment list for one article. It reads the article and a count from the launching
 * intent and packs them into a CommentListCondition. That condition goes to the
 * CommentRecyclerFragment that the base class creates through createFragment. When the activity is
 * opened with a notification extra, it adds a toolbar item that opens the article's detail screen.
 * Activity results are passed on to the fragment.
 */
package com.teltera.activity.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.article.details.ArticleDetailThemeUtils;
import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.util.KiteUtils;

public class CommentListActivity extends BaseFragmentActionbarActivity {
    private Article article;
    private CommentListCondition condition;
    private boolean fromNotification = false;

    /**
     * Wraps the single article in a one-element list and opens the detail screen at position 0.
     */
    private void handleOutlink() {
        ArticleList articleList = new ArticleList();
        articleList.add(this.article);
        KiteUtils.startArticleDetail2(null, null, articleList, 0, this, false);
    }

    @Override
    protected Fragment createFragment() {
        return CommentRecyclerFragment.newInstance(this, condition);
    }

    @Override
    protected boolean needSlideBack() {
        if (ArticleDetailThemeUtils.isWhiteDetailBackground(this)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        KiteUtils.info("onActivityResult data:" + intent + "resultCode=" + i2 + " requestCode=" + i);
        // The fragment starts NewCommentActivity for a result, so the result is passed on here for
        // the fragment to insert the new comment.
        if (this.fragment != null) {
            this.fragment.onActivityResult(i, i2, intent);
        }
    }

    public void onCreate(Bundle bundle) {
        // The article extra is required: if it is missing, the getId call below throws. The count
        // falls back to 0 when no num extra is present.
        this.article = (Article) getIntent().getSerializableExtra("article");
        int intExtra = getIntent().getIntExtra("num", 0);
        // Only the presence of the extra matters, not its value.
        if (getIntent().hasExtra("notification")) {
            this.fromNotification = true;
        }
        this.condition = new CommentListCondition();
        this.condition.setId(this.article.getId());
        this.condition.setNum(intExtra);
        // The condition is filled in before super.onCreate so it is already set whenever the base
        // class calls createFragment.
        super.onCreate(bundle);
        setTopTitle("评论");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.fromNotification) {
            // The filter menu id is reused for the outlink action; show-as-action 2 is
            // MenuItem.SHOW_AS_ACTION_ALWAYS.
            MenuItem add = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "");
            add.setIcon(R.drawable.actionbar_outlink);
            add.setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (isBackFinished(menuItem)) {
            return true;
        }
        if (menuItem.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
            handleOutlink();
        }
        // Returns true for every item, so even unmatched items count as handled.
        return true;
    }
}
