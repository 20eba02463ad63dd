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

		helper.setText(R.id.mag_item_date, getDateName(source.getTime()));

		// The click is delivered to the fragment's onItemChildClick0 with the adapter position.
		helper.addOnClickListener(R.id.mag_item);
	}

	/**
	 * Compares only the day of the year, so 0 days apart gives the "today" label and 1 day apart
	 * gives "yesterday". Any other gap, including negative ones, falls through to a month/day
	 * label.
	 */
	public static String getDateName(long publishTime) {
		int currentDay = KiteUtils.getDayOfYear(System.currentTimeMillis());
		int pubDay = KiteUtils.getDayOfYear(publishTime);
		if (currentDay - pubDay == 0) {
			return "今日更新";
		} else if (currentDay - pubDay == 1) {
			return "昨日更新";
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(publishTime);
			// Calendar.MONTH is zero-based, so a time in March gives 2 + 1 and shows as "3月5日".
			return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE)
					+ "日";
		}
	}

	@Override
	protected void convertHead(BaseViewHolder helper, HomeMagSection item) {
		helper.setText(R.id.mag_home_item_title, item.header);

		helper.addOnClickListener(R.id.mag_home_item_more);
	}

}
