/*
 * Binds each followed source to a row view, which may be recycled. Subclasses decide the unread
 * count for each source, and the badge appears only when that count is above zero.
 */
package com.teltera.activity.source;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nekocode.badge.BadgeDrawable;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.ThemeUtils;

/**
 * One row per followed source: image, name and its unread count as a badge.
 */
public abstract class MySourceListAdapter extends ListBaseAdapter {

	public MySourceListAdapter(Context context, SourceList objectList, int item_layout) {
		super(context, objectList, item_layout);
	}

	protected abstract int getUnreadNum(Source source);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Android may hand back a used row as convertView, so every field is set on each call,
		// including the badge visibility in both branches.
		if (convertView == null) {
			convertView = layoutInfo.inflate(layoutID, parent, false);
		}
		Source source = (Source) getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(source.getName());
		KiteImageLoader.getInstance().load(source.getImage(), (ImageView) convertView.findViewById(R.id.image), ImageType.TOPIC, false, null);

		// The badge is a spannable number drawn with the theme's badge colours and set as the
		// TextView's text; a count of 0 or below hides the view with GONE, so it takes no space.
		TextView count = (TextView) convertView.findViewById(R.id.count);
		int num = getUnreadNum(source);
		if (num > 0) {
			count.setText(new BadgeDrawable.Builder()
					.type(BadgeDrawable.TYPE_NUMBER)
					.badgeColor(count.getResources().getColor(ThemeUtils.getBadgeBgColor()))
					.number(num)
					.textColor(count.getResources().getColor(ThemeUtils.getBadgeTextColor()))
					.build().toSpannable());
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}
		return convertView;
	}
}
