/*
 * Binds weekly issue sources to list rows. Each row shows the issue's date as MM/dd and its week
 * of the month as a numeral character. The separator and title band are coloured from a ten-colour
 * palette chosen by row position.
 */
package com.teltera.activity.weekly;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;
import com.teltera.util.KiteUtils;

import java.util.Calendar;

public class WeeklyRecyclerAdapter extends BaseRecyclerAdapter<Source,BaseViewHolder>{

    private int[] colors={R.color.weekly_green,R.color.weekly_blue,R.color.weekly_blue2,R.color.weekly_pink,R.color.weekly_red,R.color.weekly_yellow,
            R.color.weekly_green2,R.color.weekly_green3,R.color.weekly_green4,R.color.weekly_green5};

    public WeeklyRecyclerAdapter(BaseObjectList baseObjectList) {
        super(R.layout.weekly_item, baseObjectList);

    }

    private int getBgColor(int pos){
        // Cycles through the palette, so position 12 gives index 2, weekly_blue2.
        return colors[pos % colors.length];
    }

    @Override
    protected void convert(BaseViewHolder helper, Source item) {
        KiteUtils.info("convert pos=" + helper.getAdapterPosition());

        helper.setText(R.id.text_month, getDateTitle(item.getTime()));
        helper.setText(R.id.title,getWeekTitle(item.getTime()));
        helper.setText(R.id.text_month,getDateTitle(item.getTime()));


        helper.setBackgroundColor(R.id.sep,helper.getConvertView().getResources().getColor(getBgColor(helper.getAdapterPosition())));
        helper.setBackgroundColor(R.id.title_layout,helper.getConvertView().getResources().getColor(getBgColor(helper.getAdapterPosition())));
    }

    private synchronized String getDateTitle(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar months start at 0, hence the +1. Single digits are zero-padded, so 5 March
        // becomes 03/05.
        String month=(calendar.get(Calendar.MONTH) + 1)+"";
        String day=calendar.get(Calendar.DAY_OF_MONTH)+"";
        if(month.length()==1) {
            month="0"+month;
        }
        if(day.length()==1) {
            day="0"+day;
        }
        return month +"/"+day;
    }

    private synchronized String getWeekTitle(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // WEEK_OF_MONTH depends on the default locale's first day of the week and is shifted down
        // by one here. A value of 3 becomes 2 and returns the case 2 character.
        int weekOfMonth=(calendar.get(Calendar.WEEK_OF_MONTH)-1);
        switch (weekOfMonth){
            case 1:
                return "壹";
            case 2:
                return "贰";
            case 3:
                return "叁";
            case 4:
                return "肆";
            case 5:
                return "伍";
            // Week 1, which shifts to 0, and week 6 or later, which shifts to 5 or more but is not
            // matched above 5 only when 6 or later, fall through to this default character.
            default:
                return "零";
        }
    }
}
