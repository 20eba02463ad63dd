/*
 * Binds SettingItem rows to three layouts, keyed by item type. A plain row gets its title and, for
 * four action ids, may also get a badge in its tip view. The badge comes from static counters in
 * UserInfo or from the last upgrade info fetched. The profile row shows the user's name and avatar
 * when logged in. Every value is read from static state at bind time, so the fragment's
 * notifyDataSetChanged on resume refreshes the badges without rebuilding the list.
 */
package com.teltera.activity.setting;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nekocode.badge.BadgeDrawable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseMultiItemRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.core.UpgradeInfo;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.List;

public class SettingRecyclerAdapter extends
         BaseMultiItemRecyclerAdapter<SettingItem, BaseViewHolder> {

    public SettingRecyclerAdapter(Context act, List resultList) {
        super(resultList);

        // The keys passed here must equal SettingItem.getItemType values so that each row finds
        // its layout.
        addItemType(SettingItem.TYPE_DEFAULT, R.layout.user_setting_item);

        addItemType(SettingItem.TYPE_PROFILE, R.layout.user_setting_profile_item);

        addItemType(SettingItem.TYPE_SECTION, R.layout.user_setting_section_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SettingItem item) {
        switch (baseViewHolder.getItemViewType()) {
            case SettingItem.TYPE_DEFAULT:
                baseViewHolder.setText(R.id.setting_item_title, item.getTitle());

                //默认隐藏提示
                TextView tipView=baseViewHolder.getView(R.id.setting_item_tip);
                // Holders are recycled, so the tip is hidden first. Without this, a badge shown
                // for one row would stay on whatever row reuses the holder.
                tipView.setVisibility(View.GONE);
                //通知
                if (item.getIdType() == SettingItem.ID_MY_MESSAGE) {

                    // The badge appears only for a positive count; zero or a negative count leaves
                    // the tip hidden.
                    if(UserInfo.notificationNum>0) {
                        BadgeDrawable notifDrawable =
                                new BadgeDrawable.Builder()
                                        .type(1)
                                        .badgeColor(tipView.getResources().getColor(ThemeUtils.getCoreColor()))
                                        .number(UserInfo.notificationNum)
                                        .textColor(tipView.getResources().getColor(R.color.white))
                                        .build();

                        tipView.setText(new SpannableString(notifDrawable.toSpannable()));
                        tipView.setVisibility(View.VISIBLE);
                    }
                } else if (item.getIdType() == SettingItem.ID_CHECK_UPDATE) {
                    // lastUpgradeInfo stays null until an upgrade check has stored a result, and
                    // in that case no badge is shown.
                    if (UpgradeHandler.lastUpgradeInfo != null) {
                        UpgradeInfo ifo = UpgradeHandler.lastUpgradeInfo;
                        //大于本地的值
                        if (ifo.getVersion() > KiteUtils.getAppVersion(tipView.getContext())) {

                            BadgeDrawable upgradeBadge =
                                    new BadgeDrawable.Builder()
                                            .type(2)
                                            .badgeColor(tipView.getResources().getColor(ThemeUtils.getCoreColor()))
                                            .text1("有新版本")
                                            .textColor(tipView.getResources().getColor(R.color.white))
                                            .build();
                            tipView.setText(new SpannableString(upgradeBadge.toSpannable()));
                            //因为有文本，所以设置为可见
                            tipView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(item.getIdType() == SettingItem.ID_FEEDBACK)  {
                    if(UserInfo.feedbackNum>0) {
                        BadgeDrawable feedbackBadge =
                                new BadgeDrawable.Builder()
                                        .type(2)
                                        .badgeColor(tipView.getResources().getColor(ThemeUtils.getCoreColor()))
                                        .text1("有新回复")
                                        .textColor(tipView.getResources().getColor(R.color.white))
                                        .build();
                        tipView.setText(new SpannableString(feedbackBadge.toSpannable()));
                        //因为有文本，所以设置为可见
                        tipView.setVisibility(View.VISIBLE);
                    }
                } else if(item.getIdType() == SettingItem.ID_MY_LATE)  {
                    int num = UserInfo.lateNum;
                    if(num>0) {
                       // Caps the number shown at 30, so a count of 45 displays 30 while a count
                       // of 12 stays 12.
                       if(num > 30) {
                          num = 30;
                       }
                        BadgeDrawable lateBadge =
                                new BadgeDrawable.Builder()
                                        .type(1)
                                        .badgeColor(tipView.getResources().getColor(ThemeUtils.getCoreColor()))
                                        .number(num)
                                        .textColor(tipView.getResources().getColor(R.color.white))
                                        .build();
                        tipView.setText(new SpannableString(lateBadge.toSpannable()));
                        //因为有文本，所以设置为可见
                        tipView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case SettingItem.TYPE_PROFILE:
                // When logged out, nothing is written, so the name and image keep whatever the
                // layout or an earlier bind left in them.
                if(DAOFactory.isLogin()) {
                    baseViewHolder.setText(R.id.user_name, DAOFactory.getUserName());
                    ImageView imv=baseViewHolder.getView(R.id.user_proimg);
                    // The shared flag is cleared after one remote load, so later binds of this row
                    // use loadProfileImage until the flag is set again.
                    if(DataUpdateNotifyHandler.changedUserInfo) {
                        KiteUtils.loadRemoteProfile(imv);
                        DataUpdateNotifyHandler.changedUserInfo=false;
                    } else {
                        KiteUtils.loadProfileImage(imv);
                    }
                }
                break;
            // Section rows have no content to bind.
            default:

                break;
        }
    }
}
