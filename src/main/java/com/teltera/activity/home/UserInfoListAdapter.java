/*
 * Shows a list of Source items in rows built from a layout the caller supplies. getConvertView
 * inflates a row only when no recycled view is given and stores its two TextViews in a ViewHolder
 * tag. getView then reads that tag and fills the two views from the item at the position.
 */
package com.teltera.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;

public class UserInfoListAdapter extends ListBaseAdapter {

	public UserInfoListAdapter(Context context, BaseObjectList list, int layoutID) {
		super(context, list, layoutID);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getConvertView(convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Every item in the list must be a Source, because the cast throws for any other type.
		Source source = (Source) getItem(position);
		holder.name.setText(source.getImage());
		holder.tip.setText(source.getName());
		return convertView;
	}

	private View getConvertView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the list view adds the row to the parent itself.
			convertView = inflater.inflate(layoutID, parent, false);
			holder.tip = (TextView) convertView.findViewById(R.id.tip);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView	tip;
		public TextView	name;
	}
}
