/*
 * Binds each Book to an index_book_item grid cell. It shows a placeholder cover, asks
 * KiteImageLoader to load the thumbnail into the same view, sets the title and registers book_item
 * for child-click events.
 */
package com.teltera.activity.book;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.book.Book;

import java.util.List;

public class BookListRecyclerAdapter extends BaseListRecyclerAdapter<Book, BaseViewHolder> {

    public BookListRecyclerAdapter(List<Book> data) {
        super(R.layout.index_book_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        ImageView imageView = ((ImageView) helper.getView(R.id.image));
        // Recycled cells are reset to the placeholder first, so a previous book's cover is not
        // left showing while the new thumbnail loads.
        imageView.setImageResource(R.drawable.book_default);
        KiteImageLoader.getInstance().load(item.getThumb(), imageView,
                ImageType.ARTICLE_ABSTRACT, false, null);
        helper.setText(R.id.title, item.getTitle());
        // Registering book_item routes taps to the fragment's item-child-click handler rather than
        // a plain item click.
        helper.addOnClickListener(R.id.book_item);
    }

}
