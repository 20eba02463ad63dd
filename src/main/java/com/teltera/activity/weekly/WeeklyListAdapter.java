/*
 * Renders each Source of the weekly list as a row showing its zero-padded month/day and a
 * week-of-month character. The row's separator and title area are painted with a colour picked
 * cyclically by position. getView takes a recycled or newly inflated row from getConvertView,
 * reads the ViewHolder kept in the view's tag, and fills it from the Source at that position.
 */
package com.teltera.activity.weekly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;

import java.util.Calendar;

public class WeeklyListAdapter extends ListBaseAdapter {

	/**
	 * Holds colour resource ids, not colour values; getView resolves them through
	 * Resources.getColor.
	 */
	private int[] colors = new int[] {
			R.color.weekly_green, R.color.weekly_blue, R.color.weekly_blue2,
			R.color.weekly_pink, R.color.weekly_red, R.color.weekly_yellow,
			R.color.weekly_green2, R.color.weekly_green3,
			R.color.weekly_green4, R.color.weekly_green5 };

	public WeeklyListAdapter(Context ac, BaseObjectList list, int layout) {
		super(ac, list, layout);
	}

	/**
	 * Inflates weekly_item only when no row is being recycled, and caches its child views in a
	 * ViewHolder set as the tag. A recycled view is returned unchanged with its holder already
	 * attached, and the position argument is not read.
	 */
	private android.view.View getConvertView(android.view.View convertView,
			android.view.ViewGroup parent, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.weekly_item, parent, false);

			holder.sepView = view.findViewById(R.id.sep);
			holder.titleLayout = view.findViewById(R.id.title_layout);
			holder.textMonth = (TextView) view.findViewById(R.id.text_month);
			holder.textTitle = (TextView) view.findViewById(R.id.title);

			// Tag it for later reuse.
			view.setTag(holder);
			// Convert.
			convertView = view;
		}
		return convertView;
	};

	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = getConvertView(convertView, parent, pos);

		Source source = (Source) this.objectList.get(pos);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.textMonth.setText(this.getDateTitle(source.getTime()));
		holder.textTitle.setText(this.getWeekTitle(source.getTime()));
		holder.sepView.setBackgroundColor(view.getResources().getColor(
				getBgColor(pos)));
		holder.titleLayout.setBackgroundColor(view.getResources().getColor(
				getBgColor(pos)));

		return view;
	}

	/**
	 * Calendar MONTH is zero-based, hence the +1, and both parts are left-padded to two digits; a
	 * time on 5 March gives "03/05".
	 */
	private synchronized String getDateTitle(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String month = (cal.get(Calendar.MONTH) + 1) + "";
		if (month.length() == 1) {
			month = "0" + month;
		}
		String date = cal.get(Calendar.DATE) + "";
		if (date.length() == 1) {
			date = "0" + date;
		}

		return month + "/" + date;
	}

	private synchronized String getWeekTitle(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		String weekTitle = "";
		int week = cal.get(Calendar.WEEK_OF_MONTH);
		// The switch works on WEEK_OF_MONTH minus one. Week 3 hits case 2, while week 1, week 0 or
		// any week above 6 falls to the default character.
		switch (week - 1) {
		case 1:
			weekTitle = "壹";
			break;
		case 2:
			weekTitle = "贰";
			break;
		case 3:
			weekTitle = "叁";
			break;
		case 4:
			weekTitle = "肆";
			break;
		case 5:
			weekTitle = "伍";
			break;
		default:
			weekTitle = "零";
		}

		return weekTitle;
	}

	/**
	 * Cycles through the ten colours: position 12 gets index 2, the same colour as position 2.
	 */
	private int getBgColor(int pos) {
		return this.colors[pos % this.colors.length];
	}

	public final class ViewHolder {
		public TextView textTitle, textMonth;
		public View titleLayout, sepView;
	}

}
