/*
 * Binds each book row: title and author text, the thumbnail loaded through KiteImageLoader as a
 * topic image, and a click listener on item_layout so row taps reach the fragment's child-click
 * handler.
 */
package com.teltera.activity.search;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.book.Book;

import java.util.List;

public class SearchBookRecyclerAdapter extends BaseListRecyclerAdapter<Book, BaseViewHolder> {

    private Context context = null;

    public SearchBookRecyclerAdapter(Context context, List<Book> target,
                                                 int itemLayout) {
        // Rows come from the given list and are drawn with the given item layout.
        super(itemLayout, target);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        helper.setText(R.id.title, item.getTitle());
        ImageView image = (ImageView)helper.getView(R.id.image);
        KiteImageLoader.getInstance().load(item.getThumb(), image, ImageType.TOPIC, false, null);
        helper.setText(R.id.author, item.getAuthor());
        helper.addOnClickListener(R.id.item_layout);

    }
}
