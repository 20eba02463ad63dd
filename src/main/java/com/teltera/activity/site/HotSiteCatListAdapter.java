/*
 * Draws the category rows of the hot-site left pane, keeping its data in the inherited
 * SourceListAdapter list. getView styles a row as selected from its Source's followed flag. The
 * activity changes the selection through catList.updateSelected and then notifies this adapter to
 * redraw.
 */
package com.teltera.activity.site;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.source.SourceListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.ThemeUtils;

public class HotSiteCatListAdapter extends SourceListAdapter implements View.OnClickListener
{
	public HotSiteCatListAdapter(Context context, SourceList dataList,int layoutID)
	{
		super(null,context, dataList, layoutID, false, 
				R.drawable.topic, 1);
    }
	
    /**
     * 得到项
     */
    @Override
    public Object getItem(int position) 
    {
        // Positions at or past the end return null instead of throwing.
        if (position<objectList.size()) 
        {
            return objectList.get(position);
        }
        return null;
    }
    
    /**
     * 得到视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View convertView2 = convertView;
        ViewHolder holder = null;
        
        // A new row is inflated and its two TextViews are kept in a holder tag; a recycled row
        // reuses the holder from its tag.
        if (convertView2 == null) 
        {
        	holder = new ViewHolder();
        	convertView2 = layoutInfo.inflate(layoutID, null);
			holder.selected = (TextView) convertView2.findViewById(R.id.selected);
			holder.name = (TextView) convertView2.findViewById(R.id.name);
			convertView2.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView2.getTag();
        }
        
        Source source = get(position);
        
		holder.name.setText(source.getName());
		// The row's view id is set to the numeric category id; parseInt throws if the id is not
		// numeric.
		convertView2.setId(Integer.parseInt(source.getId()));
	
		//有选中标记时，设置选中样式
		if(holder.selected!=null)
		{
			//根据是否选择，设置背景
			if(source.isFollowed())//选中
			{
				// A selected row gets the theme's selected background plus core-colour marker and
				// text. Both branches set all three colours because a recycled row keeps whatever
				// styling its previous row had.
				convertView2.setBackgroundColor(convertView2.getResources().getColor(ThemeUtils.getHotSiteLeftSelectedColor()));
				holder.selected.setBackgroundColor(convertView2.getResources().getColor(R.color.core_color));
				holder.name.setTextColor(convertView2.getResources().getColor(R.color.core_color));
			}
			else//未选中
			{
				convertView2.setBackgroundColor(convertView2.getResources().getColor(ThemeUtils.getHotSiteLeftColor()));
				holder.selected.setBackgroundColor(convertView2.getResources().getColor(ThemeUtils.getHotSiteLeftColor()));
				holder.name.setTextColor(convertView2.getResources().getColor(ThemeUtils.getTextColor()));
			}
		
			// The marker is made visible only when the layout contains one.
			holder.selected.setVisibility(View.VISIBLE);
		}

		return convertView2;
	}
}
