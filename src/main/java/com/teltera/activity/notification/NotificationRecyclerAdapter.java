/*
 * Binds one notification row for a list of a given type. For reply-type lists with a known user,
 * the header names the user and a separate time view shows the date. Otherwise the date goes in
 * the header and the time view is hidden. Unread rows get a bold title and the current background
 * colour; read rows get the normal list-item background.
 */
package com.teltera.activity.notification;

import android.view.View;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.notification.KiteNotification;
import com.teltera.core.notification.NotificationType;
import com.teltera.util.ThemeUtils;

import java.util.List;

public class NotificationRecyclerAdapter extends BaseListRecyclerAdapter<KiteNotification, BaseViewHolder> {

    private NotificationType notificationType;

    public NotificationRecyclerAdapter(NotificationType notificationType, List<KiteNotification> data) {
        super(R.layout.notification_item, data);

        this.notificationType = notificationType;

    }

    @Override
    protected void convert(BaseViewHolder helper, KiteNotification item) {

        TextView timeView = helper.getView(R.id.text_time);
        TextView titleView = helper.getView(R.id.text_title);
        TextView headView = helper.getView(R.id.text_head);


        titleView.setText(item.getTitle());

        // Both branches set the visibility and text of every view, because recycled rows keep
        // whatever state the previous item left on them.
        if (this.notificationType.isReply() && item.getUser() != null) {
            timeView.setVisibility(View.VISIBLE);

            // For example, a user named "Li" gives the header "Li在文章中提到了你", and the date moves to
            // the time view.
            headView.setText(item.getUserName() + "在文章中提到了你");
            timeView.setText(item.buildDate());
        } else {
            timeView.setVisibility(View.GONE);

            headView.setText(item.buildDate());
        }

        // The row's root view is cast to MaterialRippleLayout, so notification_item must have that
        // as its root.
        MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) helper.convertView;

        // The unread look is reset on read rows too, since a recycled view may still carry bold
        // text from an unread item.
        if (!item.isRead()) {
            titleView.getPaint().setFakeBoldText(true);

            materialRippleLayout.setRippleBackground(
                    titleView.getResources().getColor(ThemeUtils.getCurrentBackground()));
        } else {
            titleView.getPaint().setFakeBoldText(false);

            materialRippleLayout.setRippleBackground(
                    titleView.getResources().getColor(ThemeUtils.getListItemBackground()));
        }


    }
}
