/*
 * Binds each Comment to the comment list item layout: username, timestamp, linked content and
 * avatar. It also registers the header area as a child click target.
 */
package com.teltera.activity.comment;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.BaseObjectList;
import com.teltera.core.comment.Comment;
import com.teltera.util.widget.LinkView;

public class CommentRecyclerAdapter extends BaseRecyclerAdapter<Comment, BaseViewHolder> {

    public CommentRecyclerAdapter(BaseObjectList baseObjectList) {
        super(R.layout.article_comment_list_item, baseObjectList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Comment comment) {
        baseViewHolder.setText(R.id.text_username, comment.getUsername());
        baseViewHolder.setText(R.id.text_pubtime, comment.getTimestamp());
        ((LinkView) baseViewHolder.getView(R.id.text_content)).setLinkText(comment.getContent());
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.proimg);
        // The image is reset to the placeholder first so a recycled holder never keeps a previous
        // comment's avatar. The remote image is loaded only when the comment has one.
        imageView.setImageResource(R.drawable.proimg);
        if (comment.hasAvatar()) {
            KiteImageLoader.getInstance().load(comment.getAvatar(), imageView, ImageType.COMMENT, false, null);
        }
        // Taps on the header area come back through the adapter's child-click callback, not the
        // item click.
        baseViewHolder.addOnClickListener(R.id.head_layout);
    }
}
