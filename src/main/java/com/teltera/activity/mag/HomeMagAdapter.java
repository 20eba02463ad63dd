package com.teltera.activity.mag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.mag.HomeMag;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.KiteUtils;

import java.util.Calendar;

public class HomeMagAdapter extends ListBaseAdapter implements View.OnClickListener {

    public HomeMagAdapter(Context context, SourceList objectList) {
        super(context, objectList, R.layout.mag_item);
    }


    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0 < objectList.size() ? objectList.get(arg0) : null;
    }

    public Source get(int index) {
        // Returns null at or past the end; getView uses the result without a null check, so
        // positions must stay below getCount.
        return index < objectList.size() ? ((Source) objectList.get(index)) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInfo.inflate(layoutID, null);

            holder.name = (TextView) convertView.findViewById(R.id.mag_item_title);
            holder.date = (TextView) convertView.findViewById(R.id.mag_item_date);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Source source = this.get(position);
        holder.source = source;

        // magName is set only when the data is a HomeMag. Otherwise a recycled holder keeps its
        // earlier value.
        if (getObjectList() instanceof HomeMag) {
            holder.magName = ((HomeMag) getObjectList()).getName();
        }

        holder.name.setText(source.getName());
        holder.date.setText(getDateName(source.getTime()));

        return convertView;
    }



    /**
     * 获取刊期显示
     */
    private String getDateName(long time) {

        String dateName = "";
        // Year and day-of-year are both compared, so an item from Dec 31 viewed on Jan 1 counts
        // as yesterday, and an item from a year earlier does not count as today.
        Calendar today = Calendar.getInstance();
        Calendar item = Calendar.getInstance();
        item.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        if (isSameDay(today, item)) {
            dateName = "今日更新";
        } else if (isSameDay(yesterday, item)) {
            dateName = "昨日更新";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar.MONTH is zero-based, hence +1: March 5 gives 2 + 1, shown as "3月5日".
            dateName = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DATE) + "日";
        }
        return dateName;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onClick(View v) {

    }

    public final class ViewHolder {

        public TextView name;
        public TextView date;

        public Source source;
        public String magName;
    }
}
