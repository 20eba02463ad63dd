/*
 * Builds and runs the about list. createAdapter assembles a fixed row list of spacer, header and
 * spacer, then one normal row per Source from buildItems, so nothing is loaded through the list
 * condition. Taps go to onItemClick0, which ignores non-normal rows and dispatches on the Source
 * id. Because of that dispatch, the ids given in buildItems must match the switch cases.
 */
package com.teltera.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.setting.SettingItem;
import com.teltera.activity.setting.UpgradeInfoListActivity;
import com.teltera.activity.share.ShareAppHandler;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutRecyclerFragment extends BaseListRecyclerFragment {

    /**
     * The activity is handed over through setActivity rather than taken from the fragment host,
     * and the arguments bundle is left empty.
     */
    public static AboutRecyclerFragment newInstance(BaseActionbarActivity activity) {
        final AboutRecyclerFragment fragment = new AboutRecyclerFragment();
        fragment.setActivity(activity);
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The data argument is ignored and the rows are built locally. With the five sources from
     * buildItems the adapter holds eight rows: positions 0 to 2 are spacer, header and spacer, and
     * positions 3 to 7 are normal rows.
     */
    @Override
    public BaseQuickAdapter createAdapter(final BaseObjectList data) {
        final List<SettingItem> itemList = new ArrayList<>();

        // spacer, about header, spacer, then the normal items
        itemList.add(new SettingItem(2));
        itemList.add(new SettingItem(1));
        itemList.add(new SettingItem(2));
        List<Source> aboutList = buildItems();
        for (Source about : aboutList) {
            SettingItem item = new SettingItem(about);
            itemList.add(item);
        }
        final AboutRecyclerAdapter adapter = new AboutRecyclerAdapter(getActivity0(), itemList);
        buildEmptyFooter(adapter);
        return adapter;
    }

    /**
     * Each Source pairs an id used for click dispatch with the label shown in its row. The version
     * row shows the app's version name and has no click case.
     */
    private List<Source> buildItems() {
        final List<Source> aboutList = new ArrayList<>();
        aboutList.add(new Source("version", "版本: " + KiteUtils.getAppVersionName(getActivity0())));
        // Both branches add a row with the same site id, so only the label text depends on the
        // configuration.
        if (ConfigUtils.isDebugged()) {
            aboutList.add(new Source("site", "Web版: http://www.reader.example"));
        } else {
            aboutList.add(new Source("site", "Web版: http://www.reader.example/"));
        }

        aboutList.add(new Source("share", "分享给好友"));
        aboutList.add(new Source("store_comment", "给个好评吧"));
        aboutList.add(new Source("log", "更新日志"));
        return aboutList;
    }


    @Override
    protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {
        // Any throwable from the item lookup, the cast or the launched actions is caught and
        // logged, so a bad tap does not escape this handler.
        try {
            KiteUtils.info("clickDetailItem pos=" + position);
            final SettingItem item = (SettingItem) adapter.getItem(position);
            int itemType = item.getItemType();
            // Only type-0 rows are built from a Source, so taps on header and spacer rows return
            // before the id lookup.
            if (itemType != 0) {
                return;
            }
            Source about = item.getSource();
            final String aboutId = about.getId();
            switch (aboutId) {
                case "site":
                    KiteUtils.openExtUrlInBrowser("http://www.reader.example/", getActivity0());
                    break;
                case "share":
                    final ShareAppHandler shareHandler = new ShareAppHandler(getActivity0());
                    shareHandler.showAppShareDialog();
                    break;
                case "log":
                    final Intent changLog = new Intent(getActivity0(), UpgradeInfoListActivity.class);
                    KiteUtils.startActivity(changLog, getActivity0());
                    break;
                case "qq":
                    KiteUtils.copyToBoard(getActivity0(), "123456789");
                    break;
                case "weibo":
                    KiteUtils.copyToBoard(getActivity0(), "阅享网");
                    break;
                case "weixin":
                    KiteUtils.copyToBoard(getActivity0(), "reader_account");
                    break;
                case "store_comment":
                    try {
                        // The market URI names this app's own package. An
                        // ActivityNotFoundException from the launch is reported with a short toast
                        // instead of the outer warning log.
                        Uri uri = Uri.parse("market://details?id=" + getActivity0().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, ""));
                    } catch (ActivityNotFoundException e) {
                        KiteUtils.showShortToast(getActivity0(), "启动应用市场失败");
                    }
                    break;
            }
        } catch (Throwable e) {
            KiteUtils.warn("onlistitemClick " + e);
        }
    }


    @Override
    public ListCondition createListCondition() {
        return new ArticleListCondition();
    }

    /**
     * No loading is needed, because the rows are fixed and built in createAdapter.
     */
    @Override
    public void loadData() {

    }

    @Override
    public int getLayout() {
        return R.layout.recycler_simple;
    }
}
