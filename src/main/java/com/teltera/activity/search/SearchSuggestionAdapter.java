/*
 * Binds each SearchQuery to the search_suggestion row by showing its query text. It also registers
 * the close-image area as a child click target, so taps on that area reach the item-child click
 * listener that the adapter's owner sets.
 */
package com.teltera.activity.search;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.SearchQuery;

import java.util.List;

public class SearchSuggestionAdapter extends BaseListRecyclerAdapter<SearchQuery,BaseViewHolder> {

    private ArticleSearchResultFragment fragment;

    public SearchSuggestionAdapter(List<SearchQuery> data,
                                   ArticleSearchResultFragment fragment) {
        super(R.layout.search_suggestion, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchQuery item) {
        helper.setText(R.id.suggestion_text,item.getQuery());
        helper.addOnClickListener(R.id.close_image_layout);
    }
}
