/*
 * Binds Comment items to article_comment_list_item rows. getConvertView inflates a row and caches
 * its child views in a ViewHolder tag only when no recycled view is passed. getView then fills the
 * username, timestamp and linked content, and loads the avatar image.
 */
package com.teltera.activity.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.BaseObjectList;
import com.teltera.core.comment.Comment;
import com.teltera.util.widget.LinkView;

public class CommentListAdapter extends ListBaseAdapter {
	public CommentListAdapter(Context context, BaseObjectList objectList,
                              int layoutId) {
		super(context, objectList, layoutId);
	}

	private View getConvertView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false, so the parent supplies layout params but the list adds the
			// row itself.
			convertView = inflater.inflate(R.layout.article_comment_list_item, parent,
					false);
			holder.username = (TextView) convertView
					.findViewById(R.id.text_username);
			holder.time = (TextView) convertView.findViewById(R.id.text_pubtime);
			holder.content = (LinkView) convertView
					.findViewById(R.id.text_content);
			holder.proimg = (ImageView) convertView.findViewById(R.id.proimg);
			// The holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getConvertView(convertView, parent);

		ViewHolder holder = (ViewHolder) convertView.getTag();
		Comment entity = (Comment) getItem(position);

		holder.username.setText(entity.getUsername());
		holder.time.setText(entity.getTimestamp());
		holder.content.setLinkText(entity.getContent());
		// Resetting to the placeholder first stops a recycled row from showing the previous
		// comment's avatar when this comment has none.
		holder.proimg.setImageResource(R.drawable.proimg);
		if(entity.hasAvatar()) {
			KiteImageLoader.getInstance().load(entity.getAvatar(), holder.proimg,
					ImageType.COMMENT, false,null);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView username;
		public TextView time;
		public LinkView content;
		public ImageView proimg;
	}

}
