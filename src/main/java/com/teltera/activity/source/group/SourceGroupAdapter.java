package com.teltera.activity.source.group;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nekocode.badge.BadgeDrawable;

import com.markmao.treeview.widget.BaseTreeViewAdapter;
import com.markmao.treeview.widget.TreeView;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

/**
 * Two-level tree: groups are the SourceDirs of sourceDirList, children are their Sources.
 * Subclasses supply header clicks, item clicks and the unread count.
 */
public abstract class SourceGroupAdapter extends BaseTreeViewAdapter {

    protected Context context;
    private LayoutInflater mInflater;
    private SourceDirList sourceDirList;

    /**
     * Holders are cached in the view tag so a recycled row skips the findViewById lookups.
     */
    private ChildHolder getChildHolder(View convertView){
        ChildHolder comment = (ChildHolder) convertView.getTag();
        if (comment == null) {
            comment = new ChildHolder(convertView);
            convertView.setTag(comment);
        }
        return comment;
    }

    private GroupHolder getGroupHolder(View convertView){
        GroupHolder comment = (GroupHolder) convertView.getTag();
        if (comment == null) {
            comment = new GroupHolder(convertView);
            convertView.setTag(comment);
        }
        return comment;
    }

    private class ChildHolder{
        TextView name;
        TextView count;
        ImageView image;
        View layout;

        public ChildHolder(View convertView){
            layout = convertView.findViewById(R.id.groud_item_layout);
            name = (TextView)convertView.findViewById(R.id.name);
            image = (ImageView)convertView.findViewById(R.id.image);
            count = (TextView)convertView.findViewById(R.id.count);
        }
    }

    private class GroupHolder{
        TextView name;
        TextView reading;
        ImageView indicator;

        public GroupHolder(View convertView){
            name = (TextView)convertView.findViewById(R.id.group_name);
            indicator = (ImageView)convertView.findViewById(R.id.group_indicator);
            reading = (TextView)convertView.findViewById(R.id.group_reading);
            // The badge text never changes, so it is built once per holder instead of on every
            // bind.
            setJuheBadge(reading);
        }
    }

    protected abstract void clickHeader(SourceDir sourceDir) ;
    protected abstract void clickItem(Source source);
    protected abstract int getUnreadNum(Source object);

    public SourceGroupAdapter(Context context,  TreeView treeView, SourceDirList sourceDirList) {
        super(treeView);
        mInflater = LayoutInflater.from(context);
        this.sourceDirList = sourceDirList;
        this.context = context;
    }

    @Override
    public void updateHeader(View headerView, int groupPosition, int showPosition, int alpha) {
        KiteUtils.info("updateHeader groupPosition=" + groupPosition + " childPosition=" + showPosition);
        TextView groupName = (TextView) headerView.findViewById(R.id.group_name);
        groupName.setText(sourceDirList.get(groupPosition).getName());

        TextView groupReading = (TextView) headerView.findViewById(R.id.group_reading);
        setJuheBadge(groupReading);

        headerView.setAlpha(alpha);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions yield null instead of an exception.
        if(groupPosition > sourceDirList.size() - 1) return null;
        SourceDir sourceDir = sourceDirList.get(groupPosition);
        if(childPosition > sourceDir.size() -1 ) return null;
        return sourceDir.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the position inside its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.source_group_item, null);
        }

        final ChildHolder holder = getChildHolder(convertView);

        final Source source = (Source) getChild(groupPosition, childPosition);

        holder.name.setText(source.getName());

        // The default topic drawable is handed to the loader for when the source image is not
        // available.
        BitmapDrawable defaultDrawable = (BitmapDrawable) holder.image.getResources().getDrawable(R.drawable.topic);
        KiteImageLoader.getInstance().load(source.getImage(), holder.image, ImageType.TOPIC,false,defaultDrawable);

        int count = getUnreadNum(source);

        // The badge shows only for a positive count. Otherwise the view is hidden, so a recycled
        // row never keeps an earlier number.
        if(count > 0){
            BadgeDrawable badge = new BadgeDrawable.Builder()
                    .type(BadgeDrawable.TYPE_NUMBER)
                    .badgeColor(holder.count.getResources().getColor(ThemeUtils.getBadgeBgColor()))
                    .number(count)
                    .textColor(holder.count.getResources().getColor(ThemeUtils.getBadgeTextColor()))
                    .build();
            SpannableString spannableString = new SpannableString(badge.toSpannable());
            holder.count.setText(spannableString);
            holder.count.setVisibility(View.VISIBLE);
        }else{
            holder.count.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.source_group_header, null);
        }
        final SourceDir sourceDir = (SourceDir) getGroup(groupPosition);
        GroupHolder holder = getGroupHolder(convertView);

        holder.name.setText(sourceDirList.get(groupPosition).getName());

        // The indicator tag mirrors the expansion state: 1 expanded, 0 collapsed.
        if (isExpanded) {
            holder.indicator.setImageResource(R.drawable.indicator_expanded);
            holder.indicator.setTag(1);
        } else {
            holder.indicator.setImageResource(R.drawable.indicator_unexpanded);
            holder.indicator.setTag(0);
        }
        // The listener captures this row's SourceDir, so it is replaced on each bind to follow
        // recycled views.
        holder.reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHeader(sourceDir);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sourceDirList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sourceDirList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sourceDirList.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Passes null to clickItem when the positions are out of range.
     */
    public void clickChildItem(int groupPosition, int childPosition){
        clickItem((Source)getChild(groupPosition, childPosition));
    }

    private void setJuheBadge(TextView reading) {
        BadgeDrawable badge = new BadgeDrawable.Builder()
                .type(BadgeDrawable.TYPE_ONLY_ONE_TEXT)
                .badgeColor(reading.getResources().getColor(ThemeUtils.getBadgeBgColor()))
                .text1("聚合阅读")
                .textColor(reading.getResources().getColor(ThemeUtils.getBadgeTextColor())).build();
        SpannableString spannableString = new SpannableString(badge.toSpannable());
        reading.setText(spannableString);
    }


    private Source lastSource = null;
    private long lastTime = 0;

    /**
     * True only when the same Source instance is passed again within 3000 ms. A detected double
     * click leaves lastTime unchanged, so clicks at 0, 2000 and 4000 ms give false, true, false:
     * the third is 4000 ms after the first and starts a new window.
     */
    protected boolean isDoubleClick(Source source){
        if(lastSource != null && lastSource == source){
            if(System.currentTimeMillis() - lastTime < 3000){
                return true;
            }
        }
        lastSource = source;
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Only swaps the backing list and does not refresh any view itself.
     */
    public void setSourceDirList(SourceDirList sourceDirList) {
        this.sourceDirList = sourceDirList;
    }
}
