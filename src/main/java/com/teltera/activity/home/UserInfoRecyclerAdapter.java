/*
 * Binds UserInfoItem rows to layouts by item type. Default and social rows share one text layout
 * and the same binding, profile rows load the user's picture, and section rows are only inflated.
 */
package com.teltera.activity.home;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseMultiItemRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

import java.util.List;

public class UserInfoRecyclerAdapter extends BaseMultiItemRecyclerAdapter<UserInfoItem, BaseViewHolder> {

	public UserInfoRecyclerAdapter(Context context, List datas) {
		super(datas);
		addItemType(UserInfoItem.TYPE_DEFAULT, R.layout.user_info_item_text);
		addItemType(UserInfoItem.TYPE_PROFILE, R.layout.user_info_item_profile);
		addItemType(UserInfoItem.TYPE_SECTION, R.layout.user_setting_section_item);
		addItemType(UserInfoItem.TYPE_SOCIAL, R.layout.user_info_item_text);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserInfoItem item) {
		// TYPE_SECTION has no case, so section rows show only their layout's own content.
		switch (helper.getItemViewType()) {
		case UserInfoItem.TYPE_DEFAULT:
			helper.setText(com.teltera.activity.trunk.R.id.tip, item.getName());
			// The name view gets the item's image string, while the item's name goes to the tip
			// view.
			helper.setText(com.teltera.activity.trunk.R.id.name, item.getImage());
			// The row layout is registered as a clickable child, so taps are reported through the
			// adapter's child-click listener rather than handled here.
			helper.addOnClickListener(R.id.user_info_item_layout);
			break;
		case UserInfoItem.TYPE_SOCIAL:
			helper.setText(com.teltera.activity.trunk.R.id.tip, item.getName());
			helper.setText(com.teltera.activity.trunk.R.id.name, item.getImage());
			helper.addOnClickListener(R.id.user_info_item_layout);
			break;
		case UserInfoItem.TYPE_PROFILE:
			ImageView view = helper.getView(R.id.user_proimg);
			KiteUtils.loadProfileImage(view);
			helper.addOnClickListener(R.id.user_profile_layout);
			break;
		}
	}
}
