package com.teltera.activity.article;

/**
 * The favourites list: ArticleRecyclerActivity showing ListCondition.TYPE_LIKE, which its callers
 * put in the intent.
 */
public class ArticleFavListActivity extends ArticleRecyclerActivity {
}
