/*
 * Binds a TuikanList to my_tuikan_item rows and adds one extra row after the last item. Both
 * getItem and get return null for that extra position, and getView uses the null to pick which row
 * to draw. A real row shows the cover, the name and the article count. The extra row hides both
 * texts and shows the theme's "source plus" image.
 */
package com.teltera.activity.kan;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanList;
import com.teltera.util.ThemeUtils;

/**
 * 推刊列表显示Adapter
 *
 */
public class TuikanListAdapter extends ListBaseAdapter implements View.OnClickListener {

    public TuikanListAdapter(Context context, TuikanList objectList) {
        super(context, objectList, R.layout.my_tuikan_item);
    }

    @Override
    public int getCount() {
        // One more than the list: 3 items give 4 rows, and position 3 is the extra row that
        // MyKanListActivity treats as create-new.
        return objectList.size() + 1;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0 < objectList.size() ? objectList.get(arg0) : null;
    }

    public Tuikan get(int index) {
        // Null for the extra position, which is what routes getView to the extra-row branch.
        return index < objectList.size() ? (Tuikan) ((TuikanList) objectList).get(index) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInfo.inflate(layoutID, null);

            holder.proimg = (ImageView) convertView.findViewById(R.id.image);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Tuikan tuikan = get(position);

        if (tuikan != null) {
            //补图功能:设置默认图片
            String imgUrl = tuikan.getImage();

            // The default cover is fetched on every bind; it serves as the loader's placeholder or
            // as the final image.
            BitmapDrawable defaultImg = (BitmapDrawable) holder.proimg.getResources().getDrawable(R.drawable.kan_cover);
            if (imgUrl != null && imgUrl.startsWith("http://")) {
                KiteImageLoader.getInstance().load(tuikan.getImage(), holder.proimg, ImageType.TUIKAN, false,
                        defaultImg);
            } else {
                holder.proimg.setImageBitmap(defaultImg.getBitmap());
            }

            // Visibility is restored because a recycled view may last have been the extra row,
            // with its texts hidden.
            holder.name.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            holder.name.setText(tuikan.getName());

            // Appending "" turns the count into a String, so setText never picks its resource-id
            // overload.
            holder.count.setText(tuikan.getActicleCount() + "");


        } else {
            // Both texts are cleared and hidden so that a recycled item row shows only the plus
            // image.
            holder.name.setText("");
            holder.count.setText("");
            holder.count.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            BitmapDrawable defaultImg = (BitmapDrawable) holder.proimg.getResources().getDrawable(ThemeUtils.getSourcePlus());
            holder.proimg.setImageBitmap(defaultImg.getBitmap());
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    public final class ViewHolder {

        public View body;
        public ImageView proimg;
        public TextView name;
        public TextView count;
    }

}
