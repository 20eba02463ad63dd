/*
 * Binds each Tuikan to a my_kan_simple_item row, showing its name and its article count.
 */
package com.teltera.activity.kan;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.kan.Tuikan;

import java.util.List;

public class MyKanRecyclerAdapter extends BaseListRecyclerAdapter<Tuikan, BaseViewHolder> {

    public MyKanRecyclerAdapter(List<Tuikan> data) {
        super(R.layout.my_kan_simple_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tuikan item) {
        helper.setText(R.id.name, item.getName());
        TextView cntView=(TextView)helper.getView(R.id.count);
        // Concatenating with the empty string turns the count into text before it is set on the
        // view.
        cntView.setText(""+item.getActicleCount());
    }
}
