/*
 * Builds a fixed list of setting rows locally and gives it to OtherSettingRecyclerAdapter, so
 * loadData has nothing to fetch. Section headers separate four groups: cache, reading switches,
 * spinners and sharing. Some rows appear only when the device is not low on memory or the user is
 * logged in, and these conditions are checked only when the list is built.
 */
package com.teltera.activity.setting;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseMultiItemRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.SimpleObjectList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherSettingRecyclerFragment extends BaseMultiItemRecyclerFragment {

    /**
     * List order is display order. A logged-in user on a device that is not low on memory gets 13
     * rows, 4 of them headers. Logged out and low on memory leaves 10 rows, because the
     * volume-key, direct-favourite and weekly-reminder rows drop out.
     */
    private List<OtherSettingItem> buildSettingItems() {
        List<OtherSettingItem> items = new ArrayList<OtherSettingItem>();
        OtherSettingItem item = new OtherSettingItem(OtherSettingItem.TYPE_SECTION);
        items.add(item);

        OtherSettingItem item2 = new OtherSettingItem(OtherSettingItem.ID_CLEAR_CACHE,OtherSettingItem.TYPE_TEXT,"清空缓存");
        items.add(item2);

        OtherSettingItem item5 = new OtherSettingItem(OtherSettingItem.TYPE_SECTION);
        items.add(item5);

        OtherSettingItem item3 = new OtherSettingItem(OtherSettingItem.ID_LOAD_IMAGE,"仅WIFI时加载正文图片");
        items.add(item3);

        item = new OtherSettingItem(OtherSettingItem.ID_DETAIL_SLIDE, "正文左右滑动翻页");
        items.add(item);

        item = new OtherSettingItem(OtherSettingItem.ID_LINK_OUT, "外部浏览器打开正文内链接");
        items.add(item);

        // The volume-key paging row is left out on low-memory devices.
        if(!KiteUtils.isLowMemory()){
            item = new OtherSettingItem(OtherSettingItem.ID_PAGE_VOICE, "正文音量键翻页");
            items.add(item);
        }

        //如果是登录状态
        if(DAOFactory.isLogin()){
            item = new OtherSettingItem(OtherSettingItem.ID_FAV_DIRECT, "直接收藏到默认推刊");
            items.add(item);
        }

        //header
        item = new OtherSettingItem(OtherSettingItem.TYPE_SECTION);
        items.add(item);

        item = new OtherSettingItem(OtherSettingItem.ID_FONT_SIZE, OtherSettingItem.TYPE_SPINNER, "正文字号大小调整");
        items.add(item);

        // The weekly reminder spinner, like the direct-favourite switch, is offered only to
        // logged-in users.
        if(DAOFactory.isLogin()){
            item = new OtherSettingItem(OtherSettingItem.ID_WEEKLY_TIP, OtherSettingItem.TYPE_SPINNER, "一周拾遗提醒");
            items.add(item);
        }

        item = new OtherSettingItem(OtherSettingItem.TYPE_SECTION);
        items.add(item);

        item = new OtherSettingItem(OtherSettingItem.ID_SHARE_SETTING, OtherSettingItem.TYPE_TEXT, "分享设置");
        items.add(item);

        return items;
    }

    /**
     * Attaches the host activity and an empty arguments Bundle before returning the fragment.
     */
    public static OtherSettingRecyclerFragment newInstance(BaseActionbarActivity activity) {
        final OtherSettingRecyclerFragment fragment = new OtherSettingRecyclerFragment();
        fragment.setActivity(activity);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList data) {
        // Without supplied data the settings list is built here, and supplied data is used as
        // given.
        if(data ==null)
            data = new SimpleObjectList<OtherSettingItem>(buildSettingItems());
        return new OtherSettingRecyclerAdapter(getContext(),data.gets());
    }

    /**
     * Stays empty because all rows come from buildSettingItems and nothing is loaded remotely.
     */
    @Override
    public void loadData() {
    //dummy
    }

    @Override
    protected int getLayout() {
        return R.layout.recycler_simple;
    }
}
