/*
 * Binds Source items into list rows: a name, an image loaded through KiteImageLoader, and an
 * optional follow icon. The showFollow flag decides both how the placeholder image is chosen and
 * whether the follow control is shown and made clickable. Click handling is left to listeners that
 * callers register on the adapter for the views passed to addOnClickListener.
 */
package com.teltera.activity.source;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

import java.util.List;

public class SourceRecyclerAdapter extends BaseListRecyclerAdapter<Source, BaseViewHolder> {
	
	protected final SourceDAO sourceDAO;
	protected final boolean showFollow;
	protected int sourceType;
	/**
	 * Drawable resource id shown as the placeholder when showFollow is true.
	 */
	protected final int defaultImg;
	private Context context;
	public SourceRecyclerAdapter(SourceDAO sourceDAO, Context context, List<Source> data, int iconId, boolean showFollow, int defaultImg, int sourceType) {
		super(iconId, data);
		this.sourceType = sourceType;
		this.defaultImg = defaultImg;
		this.sourceDAO = sourceDAO;
		this.showFollow = showFollow;
		this.context = context; 
	}

	@Override
	protected void convert(BaseViewHolder viewHolder, Source source) {
		viewHolder.setText(R.id.name, source.getName());
		
		ImageView iv = (ImageView) viewHolder.getView(R.id.image);
		final ImageView followView = (ImageView) viewHolder.getView(R.id.follow);
		if (showFollow) {			
			// Shows the defaultImg bitmap at once, so the row does not keep a previous row's image
			// while the load runs. The load itself then gets no fallback drawable.
			iv.setImageBitmap(((BitmapDrawable)iv.getResources().getDrawable(this.defaultImg)).getBitmap());
			
			KiteImageLoader.getInstance().load(source.getImage(), iv, ImageType.TOPIC, false, null);	
			
		} else {
			final String url = source.getImage();
			// In non-follow mode, topic_middle is both the load's fallback and the image shown
			// when the source has no URL.
			final BitmapDrawable tagDraw = (BitmapDrawable)iv.getResources().getDrawable(R.drawable.topic_middle);
			if (url != null) {
				KiteImageLoader.getInstance().load(source.getImage(), iv, ImageType.TOPIC, false, tagDraw);
		    } else {
		    	iv.setImageBitmap(tagDraw.getBitmap());
		    } 
		}
		
		// The follow view may be absent from the row layout, in which case no follow state is
		// bound.
		if (followView != null) {
			// Tags the view with the source id so a click handler can tell which source was
			// tapped.
			followView.setTag(source.getId());
			// The unfollow icon appears only when the source is followed and the user is logged
			// in. A followed source seen while logged out shows the follow icon.
			if (source.isFollowed() && DAOFactory.isLogin()) {
				followView.setImageResource(R.drawable.topic_unfollow);
			} else {
				followView.setImageResource(R.drawable.topic_follow);
			}
			
			// With showFollow false, the view keeps the visibility its layout gives it and gets no
			// click registration.
			if (this.showFollow) {
				followView.setVisibility(View.VISIBLE);
				viewHolder.addOnClickListener(R.id.follow_layout);
				viewHolder.addOnClickListener(R.id.name);
			}
		}
	}

}
