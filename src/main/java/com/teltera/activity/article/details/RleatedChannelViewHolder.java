/*
 * Binds one related site or topic entry to views inside a parent. build looks up the views and
 * hides the entry. setSource fills the image, name and follow marker and wires a click that opens
 * that source's article list. checkShow makes the entry visible only once a source has been set,
 * and requestLayout re-applies the theme colors to the title, divider and background.
 */
package com.teltera.activity.article.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.site.SiteArticleListActivity;
import com.teltera.activity.topic.TopicArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class RleatedChannelViewHolder {


	/**
	 * Null until setSource runs; checkShow decides visibility from it.
	 */
	private Source source;
	
	private ImageView opImage;
	
	private ImageView image;
	
	private TextView title;
	
	private View line;
	
	private View layout;
	
	/**
	 * Must run before any other method, since they all use the views it sets. The child views are
	 * looked up inside the found layout, not in parentView, and the entry starts hidden.
	 */
	public View build(View parentView, int layoutId, int opImgId, int imageId, int titleId, int lineId) {
		layout = parentView.findViewById(layoutId);
		image = (ImageView) layout.findViewById(imageId);
		opImage = (ImageView) layout.findViewById(opImgId);
		title = (TextView) layout.findViewById(titleId);
		line = layout.findViewById(lineId);
		layout.setVisibility(View.GONE);
		return layout;
	}
	
	/**
	 * Visible only when a source has been bound, hidden otherwise.
	 */
	public void checkShow() {
		if(source == null)
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}
	
	public ImageView getImage() {
		return image;
	}
	
	public View getLayout() {
		return layout;
	}

	public View getLine() {
		return line;
	}

	public ImageView getOpImage() {
		return opImage;
	}
	
	public Source getSource() {
		return source;
	}

	public TextView getTitle() {
		return title;
	}
	
	public void hide() {
		layout.setVisibility(View.GONE);
	}
	
	/**
	 * Colors and background come from ArticleDetailThemeUtils for the current context, so calling
	 * this again after a theme change restyles the entry.
	 */
	public void requestLayout() {
		title.setTextColor(title.getResources().getColor(ArticleDetailThemeUtils.getRelateTextTipColor(title.getContext())));
		line.setBackgroundColor(line.getResources().getColor(
				ArticleDetailThemeUtils.getCurrentDetailBackgroundDeep(line.getContext())));
		layout.setBackgroundResource(ArticleDetailThemeUtils.getArticleDetailOtherBlockBg(layout.getContext()));
	}
	
	public void setImage(ImageView image) {
		this.image = image;
	}

	public void setLayout(View layout) {
		this.layout = layout;
	}

	public void setLine(View line) {
		this.line = line;
	}

	public void setOpImage(ImageView opImage) {
		this.opImage = opImage;
	}
	
	/**
	 * Does not change the entry's visibility; checkShow does that afterwards. topic_middle is the
	 * placeholder while the image loads.
	 */
	public void setSource(final Source source, final Activity activity) {
		this.source = source;
		BitmapDrawable defaultDrawable = (BitmapDrawable) image.getResources().getDrawable(R.drawable.topic_middle);
		KiteImageLoader.getInstance().load(source.getImage(), image, ImageType.TOPIC, false, defaultDrawable);
		title.setText(source.getName());
		// Follow state comes from the site DAO for site sources and the topic DAO otherwise. The
		// op image is shown only when the source is not followed.
		boolean isFollowed = false;
		if(source.isTypeSite())
			isFollowed = DAOFactory.getSiteDAO().isFollowed(source.getId());
		else
			isFollowed = DAOFactory.getTopicDAO().isFollowed(source.getId());
		if(isFollowed)
			opImage.setVisibility(View.GONE);
		else
			opImage.setVisibility(View.VISIBLE);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Class nextClass;
				int type;
				// Sites open SiteArticleListActivity with TYPE_SITE and everything else opens
				// TopicArticleListActivity with TYPE_TOPIC, each getting the source as an extra.
				if(source.isTypeSite()) {
					nextClass = SiteArticleListActivity.class;
					type = ListCondition.TYPE_SITE;
				}else {
					nextClass = TopicArticleListActivity.class;
					type = ListCondition.TYPE_TOPIC;
				}
				Intent intent = new Intent();
				intent.setClass(activity, nextClass);
				intent.putExtra(Constants.INTENT_SOURCE, source);
				intent.putExtra(Constants.INTENT_TYPE, type);
				KiteUtils.startActivity(intent, activity);
			}
		});
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public void show() {
		layout.setVisibility(View.VISIBLE);
	}
}
