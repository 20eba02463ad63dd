/*
 * Manages a block of four related-source entries. build finds the block, narrows its margins on
 * small devices, hides it and creates one RleatedChannelViewHolder for each numbered set of ids.
 * setSources binds sources to those holders in order and lets each show or hide itself. show
 * reveals the whole block, and requestLayout restyles it and every entry.
 */
package com.teltera.activity.article.details;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class RleatedChannelsViewHolder {

	private View layout;
	
	private List<RleatedChannelViewHolder> holders = new ArrayList<RleatedChannelViewHolder>();
	
	private TextView tipTextView;
	
	public void build(View parent) {
		layout = parent.findViewById(R.id.article_body_site);
		// On small devices the block gets 15dp left and right margins, but only when its params
		// are LinearLayout params.
		if(KiteUtils.isSmallDevice(layout.getContext())) {
			ViewGroup.LayoutParams params = layout.getLayoutParams();

			if(params instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams)params).setMargins(KiteUtils.dip2px(layout.getContext(), 15), 0, KiteUtils.dip2px(layout.getContext(), 15), 0);
				layout.setLayoutParams(params);
			}
		}

		// The block stays hidden until show is called, whatever setSources does.
		layout.setVisibility(View.GONE);
		tipTextView = (TextView) layout.findViewById(R.id.related_channel_tip);
		RleatedChannelViewHolder holder1 = new RleatedChannelViewHolder();
		holder1.build(layout, R.id.article_realted_item1, R.id.related_source1_op, R.id.related_source1_image, R.id.related_source1_title, R.id.related_source1_line);
		holders.add(holder1);
		
		RleatedChannelViewHolder holder2 = new RleatedChannelViewHolder();
		holder2.build(layout, R.id.article_realted_item2, R.id.related_source2_op, R.id.related_source2_image, R.id.related_source2_title, R.id.related_source2_line);
		holders.add(holder2);

		RleatedChannelViewHolder holder3 = new RleatedChannelViewHolder();
		holder3.build(layout, R.id.article_realted_item3, R.id.related_source3_op, R.id.related_source3_image, R.id.related_source3_title, R.id.related_source3_line);
		holders.add(holder3);

		RleatedChannelViewHolder holder4 = new RleatedChannelViewHolder();
		holder4.build(layout, R.id.article_realted_item4, R.id.related_source4_op, R.id.related_source4_image, R.id.related_source4_title, R.id.related_source4_line);
		holders.add(holder4);
	}
	
	public void requestLayout() {
		tipTextView.setTextColor(tipTextView.getResources().getColor(
				ArticleDetailThemeUtils.getRelateTextTipColor(tipTextView.getContext())));
		layout.setBackgroundResource(ArticleDetailThemeUtils.getArticleDetailOtherBg(layout.getContext()));
		// Restyles each entry after the block itself.
		for(RleatedChannelViewHolder holder : holders)
			holder.requestLayout();
		layout.requestLayout();
	}
	
	public void setSources(List<Source> sources, Activity activity) {
		int i = 0; 
		// Sources past the fourth are ignored: with 6 sources only the first four are bound. With
		// 2 sources, holders 3 and 4 get none and, on a first call, stay hidden.
		for(i = 0; i < sources.size(); i++) {
			if(holders.size() <= i)
				break;
			
			holders.get(i).setSource(sources.get(i), activity);
		}
		for(RleatedChannelViewHolder holder : holders)
			holder.checkShow();
	}

	public void show() {
		// Skips the call when the block is already visible.
		if(layout.getVisibility() == View.VISIBLE)
			return ;
		layout.setVisibility(View.VISIBLE);
	}
}
