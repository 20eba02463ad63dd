/*
 * Binds MagArticle items to mag_period_article rows with a title and a meta line. The meta line is
 * visible only on a large-screen pad. A title is grayed when the article-read DAO contains the
 * article's URL, and otherwise uses the theme's normal text color.
 */
package com.teltera.activity.mag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.mag.MagArticle;
import com.teltera.core.mag.MagArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

/**
 * 内容显示
 *
 */
public class PeriodArticleListAdapter extends ListBaseAdapter implements View.OnClickListener {

    public PeriodArticleListAdapter(Context context, MagArticleList magList) {
        super(context, magList, R.layout.mag_period_article);
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0 < objectList.size() ? objectList.get(arg0) : null;
    }

    public MagArticle get(int index) {
        return index < objectList.size() ? ((MagArticle) objectList.get(index)) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInfo.inflate(layoutID, null);

            holder.title = (TextView) convertView.findViewById(R.id.mag_period_article_title);
            holder.meta = (TextView) convertView.findViewById(R.id.mag_period_article_meta);

            // Checked once when a view is inflated; recycled views keep the result, which holds
            // because the device type does not change.
            if (ConfigUtils.isPad() && KiteUtils.isLargeScreen()) {
                holder.meta.setVisibility(View.VISIBLE);
            } else {
                holder.meta.setVisibility(View.GONE);
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is always below getCount here, so period is not null.
        MagArticle period = this.get(position);
        holder.title.setText(period.getTitle());
        holder.meta.setText(period.getMeta());
        // The bound article is kept on the holder so code holding the row's tag can reach it.
        holder.magArticle = period;

        //显示是否已读
        if (DAOFactory.getArticleReadInfoDAO().contains(period.getUrl())) {
            holder.title.setTextColor(holder.title.getResources().getColor(ThemeUtils.getGrayTextColor()));
        } else {
            holder.title.setTextColor(holder.title.getResources().getColor(ThemeUtils.getTextColor()));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    public final class ViewHolder {

        public TextView title;
        public TextView meta;

        public MagArticle magArticle;
    }
}
