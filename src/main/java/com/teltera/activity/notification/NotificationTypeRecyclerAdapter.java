/*
 * Binds one notification-type row: its name, its icon resource, and an unread-count badge that is
 * shown only when the count is above zero.
 */
package com.teltera.activity.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.notification.NotificationType;

import java.util.List;

public class NotificationTypeRecyclerAdapter extends BaseListRecyclerAdapter<NotificationType, BaseViewHolder> {

    public NotificationTypeRecyclerAdapter(List<NotificationType> data) {
        super(R.layout.notification_type_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationType item) {

        helper.setText(R.id.text_name, item.getName());

        TextView countView = helper.getView(R.id.text_count);

        if (item.getCount() > 0) {
            // The count is turned into a String; passing the int directly would select TextView's
            // resource-id overload.
            countView.setText(item.getCount() + "");
            countView.setVisibility(View.VISIBLE);
        } else {
            // Text is cleared and the badge hidden so that a recycled row does not show a previous
            // type's count.
            countView.setText("");
            countView.setVisibility(View.GONE);
        }

        int imageId = item.getImageId();

        ImageView imageView = helper.getView(R.id.image);

        imageView.setImageResource(imageId);


    }
}
