/*
 * Lists each HomeMag with a switch bound to its notification setting. SharedPreferenceManager
 * stores that setting per magazine type; 0 means off and any other value means on. Toggling a
 * switch writes 1 or 0 for the type held in the switch's tag. Turning it on also shows a tip
 * through UserTipHelper. The context is used both for preferences and, cast to Activity, for the
 * tip.
 */
package com.teltera.activity.mag;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.mag.HomeMag;
import com.teltera.core.mag.HomeMagList;
import com.teltera.util.SharedPreferenceManager;

/**
 * 期刊通知设置
 */
public class MagSettingAdapter extends ListBaseAdapter implements View.OnClickListener {

    public MagSettingAdapter(Context context, HomeMagList magList) {
        super(context, magList, R.layout.mag_setting_item);

    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0 < objectList.size() ? objectList.get(arg0) : null;
    }

    public HomeMag get(int index) {
        return index < objectList.size() ? ((HomeMag) objectList.get(index)) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInfo.inflate(layoutID, null);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.typeSwitch = (SwitchCompat) convertView.findViewById(R.id.typeSwitch);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeMag homeMag = this.get(position);

        // get returns null only past the end of the list, and such rows are left unbound.
        if (homeMag != null) {
            holder.homeMag = homeMag;

            holder.name.setText(homeMag.getName());

            // A recycled view still carries the previous item's listener and tag
            holder.typeSwitch.setOnCheckedChangeListener(null);

            // Read on every bind so the switch always shows the stored value, not a recycled row's
            // state.
            int notySwitch = SharedPreferenceManager.getMagNotifyType(context, homeMag.getType());
            // Any nonzero value counts as on: a stored 2 shows checked, and the next toggle off
            // writes 0.
            if (notySwitch == 0) {
                holder.typeSwitch.setChecked(false);
            } else {
                holder.typeSwitch.setChecked(true);
            }

            // The type travels on the view so the listener reads the current row's type even after
            // the view is recycled for another magazine.
            holder.typeSwitch.setTag(homeMag.getType());

            holder.typeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int selected = isChecked ? 1 : 0;
                    // This unboxes the Integer stored in the tag during binding.
                    int magType = (Integer)buttonView.getTag();
                    SharedPreferenceManager.setMagNotifyType(context, magType, selected);



                    //显示提示
                    if (selected == 1) {
                        // This cast means the adapter must be built with an Activity context;
                        // MagSettingFragment passes getActivity0().
                        UserTipHelper.showMagSettingTip((Activity) context);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    public final class ViewHolder {

        public TextView name;
        public SwitchCompat typeSwitch;

        public HomeMag homeMag;
    }
}
