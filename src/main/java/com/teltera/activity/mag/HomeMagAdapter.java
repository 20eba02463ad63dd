/*
 * Binds the Source entries of one SourceList to mag_item rows, each with a name and a date
 * formatted by HomeMagRecyclerAdapter.getDateName. Each row's ViewHolder also keeps the bound
 * Source and, when the list is a HomeMag, that magazine's name. HomeMagFragment reads both from
 * the row tag on a tap. Inside its MergeAdapter, list positions include header rows and so do not
 * map to this list.
 */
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


public class HomeMagAdapter extends ListBaseAdapter implements View.OnClickListener {

    public HomeMagAdapter(Context context, SourceList objectList) {
        super(context, objectList, R.layout.mag_item);
    }


    @Override
    public int getCount() {
        // No extra row here, unlike TuikanListAdapter.
        return objectList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0 < objectList.size() ? objectList.get(arg0) : null;
    }

    public Source get(int index) {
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

        // The list view asks only for positions below getCount, so get returns a Source here.
        Source source = this.get(position);
        holder.source = source;

        // The adapter's list never changes, so every row of one adapter gets the same name, or
        // stays null for a plain SourceList.
        if (getObjectList() instanceof HomeMag) {
            holder.magName = ((HomeMag) getObjectList()).getName();
        }

        holder.name.setText(source.getName());
        holder.date.setText(HomeMagRecyclerAdapter.getDateName(source.getTime()));

        return convertView;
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
