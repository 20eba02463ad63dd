/*
 * Renders the home magazine list in sections. A magazine header row shows its name and a clickable
 * "more" view. An issue row shows its name and a relative publish-date label. Clicks are only
 * registered here and are handled by the owning fragment.
 */
package com.teltera.activity.mag;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseSectionRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.util.KiteUtils;

import java.util.Calendar;
import java.util.List;

public class HomeMagRecyclerAdapter extends
		BaseSectionRecyclerAdapter<HomeMagSection, BaseViewHolder> {

	public HomeMagRecyclerAdapter(List<HomeMagSection> data) {
		super(R.layout.mag_item, R.layout.mag_home_header, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, HomeMagSection item) {
		Source source = item.t;

		helper.setText(R.id.mag_item_title, source.getName());

		// The date label comes from getDateName, which PeriodRecyclerAdapter also reuses.
		helper.setText(R.id.mag_item_date, getDateName(source.getTime()));

		helper.addOnClickListener(R.id.mag_item);
	}

	/**
	 * Compares calendar days, so the same day gives the "today" label and the previous day
	 * gives "yesterday". Any other gap, including negative ones, falls through to a month/day
	 * label.
	 */
	public static String getDateName(long publishTime) {
		long currentDay = startOfDay(System.currentTimeMillis());
		long pubDay = startOfDay(publishTime);
		if (currentDay == pubDay) {
			return "今日更新";
		} else if (pubDay == startOfDay(currentDay - 1)) {
			return "昨日更新";
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(publishTime);
			// Calendar.MONTH is zero-based, so a time on March 5 gives MONTH 2 and the label
			// "3月5日".
			return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE)
					+ "日";
		}
	}

	/**
	 * Truncates a time to local midnight in the default time zone, so two times compare equal
	 * exactly when they fall on the same calendar day.
	 */
	private static long startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Override
	protected void convertHead(BaseViewHolder helper, HomeMagSection item) {
		helper.setText(R.id.mag_home_item_title, item.header);

		helper.addOnClickListener(R.id.mag_home_item_more);
	}

}
