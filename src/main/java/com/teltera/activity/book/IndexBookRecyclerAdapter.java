/*
 * Section adapter for the book index. Header rows use index_book_header and show the tag name.
 * Book rows use index_book_item with the same cover-and-title binding as the plain book list. Both
 * kinds register child views for clicks, which the index fragment resolves by position.
 */
package com.teltera.activity.book;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.book.Book;

import java.util.List;

public class IndexBookRecyclerAdapter extends BaseSectionQuickAdapter<IndexBookSection, BaseViewHolder> {

    public IndexBookRecyclerAdapter(List<IndexBookSection> data) {
        super(R.layout.index_book_item, R.layout.index_book_header, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final IndexBookSection item) {
        // convert handles only non-header rows, whose t holds the Book; header rows go to
        // convertHead, where t is not used.
        Book book = item.t;
        ImageView imageView = ((ImageView) helper.getView(R.id.image));
        // The placeholder is set before loading so a recycled cell does not keep the previous
        // book's cover.
        imageView.setImageResource(R.drawable.book_default);
        KiteImageLoader.getInstance().load(book.getThumb(), imageView,
                ImageType.ARTICLE_ABSTRACT, false, null);
        helper.setText(R.id.title, book.getTitle());
        helper.addOnClickListener(R.id.book_item);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, IndexBookSection item) {
        helper.setText(R.id.item_title, item.header);
        // item_more is registered so a tap on a header reaches the fragment's click handler, which
        // opens that tag's full list.
        helper.addOnClickListener(R.id.item_more);
    }

}
