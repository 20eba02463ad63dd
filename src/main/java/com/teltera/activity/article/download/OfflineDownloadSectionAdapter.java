/*
 * Turns titled sections of channel states into one flat list of header rows (type 1) and item rows
 * (type 0) and shows them in a PinnedSectionListView. getItemViewType reports each row's type so
 * recycled views are only reused for rows of the same kind. getView keeps a DownloadItemViewHolder
 * in each view's tag and refreshes it with updateData on every call.
 */
package com.teltera.activity.article.download;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.hb.views.PinnedSectionListView;
import com.teltera.activity.base.ListBaseAdapter;
import com.teltera.util.KiteUtils;

import java.util.List;

public class OfflineDownloadSectionAdapter extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{

    public OfflineDownloadSectionAdapter(OfflineDownLoadActivity context, int rcAct, DownloadItemList downloadItems)
    {
        super(context, downloadItems, rcAct);
        KiteUtils.info("OfflineDownloadSectionAdapter size="+downloadItems.size());
    }

    /**
     * Each row records its section index and its overall row index. Example: section A with 2
     * states and section B with 1 give rows (section, row) of A header (0,0), items (0,1) and
     * (0,2), then B header (1,3) and item (1,4).
     */
    public static DownloadItemList buildDownloadItemList(List<Pair<String, List<DownloadState>>> sectionDownloadItems)
    {
        DownloadItemList downloadItems = new DownloadItemList();
        int i = 0;
        int i2 = 0;
        for (Pair<String, List<DownloadState>> item : sectionDownloadItems)
        {
            // type 1: section header
            DownloadItem downloadItem = new DownloadItem(1, item.first);
            downloadItem.sectionPosition = i;
            downloadItem.listPosition = i2++;
            
            downloadItems.add(downloadItem);
            for (DownloadState downloadState : item.second)
            {
                // type 0: regular item
                downloadItem = new DownloadItem(0, downloadState);
                downloadItem.sectionPosition = i;
                downloadItem.listPosition = i2++;
                downloadItems.add(downloadItem);
            }
            i++;
        }
        
        return downloadItems;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        DownloadItem downloadItem = (DownloadItem) getItem(position);
        return downloadItem.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rtn = null;
        DownloadItem downloadItem = (DownloadItem) getItem(position);
        if (convertView == null)
        {
            // A new view gets a holder made from the current row, while a recycled view keeps its
            // holder; either way, updateData below fills in the current row.
            DownloadItemViewHolder holder = new DownloadItemViewHolder((OfflineDownLoadActivity)context, downloadItem);
            rtn = holder.getLayout();
            rtn.setTag(holder);
        }
        else
        {
            rtn = convertView;
        }

        DownloadItemViewHolder holder = (DownloadItemViewHolder) rtn.getTag();
        holder.updateData(downloadItem);
        
        KiteUtils.info("getView position="+position);
        return rtn;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover the two type values, 0 and 1, that getItemViewType returns.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType)
    {
        // No view type is pinned, so section headers scroll away like any other row.
        return false;
    }

}
