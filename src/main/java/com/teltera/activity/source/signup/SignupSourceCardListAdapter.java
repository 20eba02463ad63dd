/*
 * Base grid adapter for choosing sources at sign-up. Each cell shows a source name and is
 * highlighted when that source is chosen. Tapping a cell toggles the choice through the abstract
 * follow, unfollow and isFollowed hooks, which subclasses back with a shared collection of ids.
 * The name view's tag carries the source id from binding to the click handler.
 */
package com.teltera.activity.source.signup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.source.SourceListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public abstract class SignupSourceCardListAdapter extends SourceListAdapter implements View.OnClickListener {

    public SignupSourceCardListAdapter(Context context, SourceList topicList, int layoutId) {
        super(null, context, topicList, layoutId, false, R.drawable.topic, 2);
    }

    /**
     * Subclasses record, remove and test chosen ids; this class keeps no selection of its own.
     */
    protected abstract void follow(String topicId);

    protected abstract void unfollow(String topicId);

    protected abstract boolean isFollowed(String topicId);

    /**
     * Chosen cells use the core color with white text; others take the theme's list background and
     * text colors.
     */
    private void setTextViewBackground(View view, TextView textView, boolean isHighlightMode) {
        if (isHighlightMode) {
            view.setBackgroundColor(view.getResources().getColor(R.color.core_color));
            textView.setTextColor(view.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(view.getResources().getColor(ThemeUtils.getListItemBackground()));
            textView.setTextColor(view.getResources().getColor(ThemeUtils.getTextColor()));
        }
    }

    @Override
    public int getCount() {
        if (objectList == null) {
            return 0;
        }

        // With a smart bar, one extra empty cell is added; for example, 10 sources give 11 cells,
        // and position 10 is the padding cell.
        if (KiteUtils.hasSmartBar() == true) {
            return objectList.size() + 1;
        } else {
            return objectList.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        // Any position past the real items, such as the padding cell, returns null rather than
        // throwing.
        if (arg0 < objectList.size()) {
            return objectList.get(arg0);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = layoutInfo.inflate(layoutID, null);

            vh.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(vh);
        } else {
            View view = convertView;

            vh = (ViewHolder) view.getTag();
        }

        // A null item is drawn as a blank cell in the theme background, with no listener and no id
        // tag, so a recycled view drops the earlier cell's state.
        Source topic = (Source) get(position);
        if (topic == null) {
            vh.name.setText("");
            vh.name.setBackgroundResource(ThemeUtils.getCurrentBackground());
            convertView.setBackgroundResource(ThemeUtils.getCurrentBackground());
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            vh.name.setTag(null);
        } else {
            vh.name.setText(topic.getName());
            vh.name.setTag(topic.getId());

            // The highlight is recomputed on every bind, because a recycled view may still carry
            // another source's colors.
            if (isFollowed(topic.getId())) {
                setTextViewBackground(convertView, vh.name, true);
            } else {
                setTextViewBackground(convertView, vh.name, false);
            }

            convertView.setClickable(true);
            convertView.setFocusable(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is convertView, whose tag is the ViewHolder; the source id
                    // comes from the name view's own tag.
                    ViewHolder vh = (ViewHolder) view.getTag();
                    TextView textView = vh.name;

                    String topicId = textView.getTag().toString();

                    // Toggles the choice and recolors the cell at once, without waiting for a
                    // rebind.
                    if (isFollowed(topicId)) {
                        unfollow(topicId);

                        setTextViewBackground(view, textView, false);
                    } else {
                        follow(topicId);

                        setTextViewBackground(view, textView, true);
                    }
                }
            });
        }

        return convertView;
    }

}
