/*
 * Lists magazines with one switch each. Each switch's checked state mirrors a per-type notify
 * value kept through SharedPreferenceManager.
 */
package com.teltera.activity.mag;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.mag.HomeMag;
import com.teltera.util.SharedPreferenceManager;

import java.util.List;

public class MagSettingRecyclerAdapter extends
		BaseListRecyclerAdapter<HomeMag, BaseViewHolder> {

	public MagSettingRecyclerAdapter(List<HomeMag> data) {
		super(R.layout.mag_setting_item, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, HomeMag item) {
		helper.setText(R.id.name, item.getName());
		
		final SwitchCompat switchCompat = (SwitchCompat) helper.getView(R.id.typeSwitch);

		int state = SharedPreferenceManager.getMagNotifyType(switchCompat.getContext(), item.getType());
		// A recycled view still holds the previous row's listener. Removing it before setChecked
		// stops that listener from writing this row's state under the old type.
		switchCompat.setOnCheckedChangeListener(null);
		// A stored 0 means off; any other value turns the switch on.
		if(state == 0){
			switchCompat.setChecked(false);
		}else{
			switchCompat.setChecked(true);
		}
		// The type travels in the tag and is read back as an Integer in the listener. Turning a
		// switch on stores 1 and shows a tip; turning it off stores 0.
		switchCompat.setTag(item.getType());
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				int type = (Integer) buttonView.getTag();
				SharedPreferenceManager.setMagNotifyType(switchCompat.getContext(), type,
						isChecked? 1: 0);
				if (isChecked) {
					UserTipHelper.showMagSettingTip(switchCompat.getContext());
				}
			}
		});
	}
}
