package com.teltera.activity.source;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.base.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

public class SourceListAdapter extends ListBaseAdapter implements View.OnClickListener {
	protected final SourceDAO sourceDAO;
	protected final boolean showFollow;
	protected final int defaultImg;
	protected int sourceType;

	public SourceListAdapter(final SourceDAO sourceDAO, final Context context,final SourceList sourceList,final int layoutID, final boolean showFollow, final int img, final int sourceType) {
		super(context, sourceList, layoutID);

		this.showFollow = showFollow;
		this.sourceDAO = sourceDAO;
		defaultImg = img;
		this.sourceType = sourceType;
	}

	public Source get(final int index){
		// An index past the end gives null instead of throwing.
		if(index >= objectList.size()){
			return null;
		} else{
			return ((SourceList)objectList).get(index);
		}
	}

	public View getView(final int position, final View view, final ViewGroup arg2) {
		ViewHolder holder;
		View convertView=view;
		
		if (convertView == null) {
			holder = new ViewHolder();

			convertView=layoutInfo.inflate(layoutID, null);
			holder.proimg = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img1 = (ImageView) convertView.findViewById(R.id.follow);
			
			convertView.setTag(holder);
		}else
			holder = (ViewHolder)convertView.getTag();

		final Source source = this.get(position);
		
		if(showFollow){
			// The placeholder is set on each bind, so a recycled row never keeps another source's
			// image; the load below passes null as its default image.
			BitmapDrawable placeholder = (BitmapDrawable) holder.proimg.getResources().getDrawable(defaultImg);
			holder.proimg.setImageBitmap(placeholder.getBitmap());
			KiteImageLoader.getInstance().load(source.getImage(), holder.proimg, ImageType.TOPIC, false, null);
		} else{
			// Without showFollow, topic_middle is the loader's default, and it is shown directly
			// when there is no image URL.
			final String image=source.getImage();
			BitmapDrawable icon = (BitmapDrawable) holder.proimg.getResources().getDrawable(R.drawable.topic_middle);
			if (image!=null) {
				KiteImageLoader.getInstance().load(source.getImage(), holder.proimg, ImageType.TOPIC, false, icon);
			} else{
				holder.proimg.setImageBitmap(icon.getBitmap());
			}
		}
		
		holder.name.setText(source.getName());

		if(holder.img1 != null){
			// Tags the follow button with this row's source id, since recycled rows get new
			// sources.
			holder.img1.setTag(source.getId());
			
			// Logged-out users always see the follow icon, even for followed sources.
			if (source.isFollowed() && DAOFactory.isLogin()) {
				holder.img1.setImageResource(R.drawable.topic_unfollow);
			} else {
				holder.img1.setImageResource(R.drawable.topic_follow);
			}
			holder.img1.setClickable(true);
			holder.img1.setFocusable(false);
			// Type 0 here is only a seed. SourceClickListener builds a new callback with the real
			// status from isFollowed and uses this one only for its context and DAO.
			final SourceFollowCallBack followCallBack = new SourceFollowCallBack(context, sourceDAO, source, 0);
			final SourceClickListener sourceClickListener = new SourceClickListener(followCallBack, source, sourceType);
			holder.img1.setOnClickListener(sourceClickListener);
			
			// Visibility is only ever set to VISIBLE here; without showFollow, the layout decides
			// whether the button shows.
			if(showFollow){
				holder.img1.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * selected and body are never assigned in getView.
	 */
	public final class ViewHolder{
		public TextView selected;
		public View body;

		public TextView name;
		public ImageView proimg;
		public ImageView img1;
	}

	@Override
	public void onClick(View v) {
	}
}
