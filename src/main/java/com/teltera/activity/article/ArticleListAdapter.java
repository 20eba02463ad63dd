/*
 * Binds articles to rows of a list in one of five layouts. The layout depends on the list
 * condition, on whether the article has a picture and on its st value. getConvertView reuses a
 * recycled row only when its layout fits the article, and inflates a new one otherwise. getView
 * then fills the title, source, time, read state, abstract image and a badge. Each holder records
 * which optional views its layout has, and that record is what lets the layouts be told apart on
 * reuse.
 */
package com.teltera.activity.article;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class ArticleListAdapter extends ListBaseAdapter {

  /**
   * Fixed per adapter; it decides the time field, which layout is used and how the badge is
   * chosen.
   */
  private final ListCondition condition;

  public ArticleListAdapter(Context context, BaseObjectList data, int resource, ListCondition condition) {
    super(context, data, resource);
    this.condition = condition;
    KiteUtils.info("ArticleListAdapter new ArticleListAdapter size=" + data.size());
  }

  /**
   * A recycled row's layout is inferred from its holder. A non-null img means an image layout, and
   * a non-null stText means a rec layout. If that does not match the article, the view is
   * discarded. For example, a no-image row offered for an article with a picture has a null img,
   * so a with_image layout is inflated. Late lists use one layout, so any recycled row is reused.
   */
  private View getConvertView(View convertView, ViewGroup parent, Article article) {

    if (convertView != null) {
      ViewHolder holder = (ViewHolder) convertView.getTag();

      if(!this.condition.isLateType()){
        if(article.hasPic()){
          if(holder.img == null) convertView = null;
        }else{
          if(holder.img != null) convertView = null;
        }

        // The st check applies only in rec and hot lists, since only those lists inflate the rec
        // layouts.
        if(convertView != null && this.condition.isRecOrHotType()){
          if(article.getSt() > 0){
            if(holder.stText == null) convertView = null;
          }else{
            if(holder.stText != null) convertView = null;
          }
        }
      }
    }

    if (convertView == null) {
      ViewHolder holder = new ViewHolder();
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Late lists always use the no-image late layout. Otherwise a picture selects an image
      // layout, and st above 0 in a rec or hot list selects its rec variant.
      if (this.condition.isLateType()) {
        convertView = inflater.inflate(R.layout.article_late_list_item_no_image, parent, false);
      } else {
        if (article.hasPic()) {
          if (article.getSt() > 0 && this.condition.isRecOrHotType()) {
            convertView = inflater.inflate(R.layout.article_list_item_with_image_rec, parent, false);
          } else {
            convertView = inflater.inflate(R.layout.article_list_item_with_image, parent, false);
          }
        } else {
          if (article.getSt() > 0 && this.condition.isRecOrHotType()) {
            convertView = inflater.inflate(R.layout.article_list_item_no_image_rec, parent, false);
          } else {
            convertView = inflater.inflate(R.layout.article_list_item_no_image, parent, false);
          }
        }
      }

      // findViewById gives null for views a layout lacks, and that null img or stText is what
      // getConvertView later tests.
      holder.title = (TextView) convertView.findViewById(R.id.texttitle);
      holder.time = (TextView) convertView.findViewById(R.id.texttime);
      holder.source = (TextView) convertView.findViewById(R.id.textFrom);
      holder.id = (TextView) convertView.findViewById(R.id.articleid);
      holder.img = (ImageView) convertView.findViewById(R.id.abs_img);
      holder.stText = (TextView) convertView.findViewById(R.id.rec_icon);

      convertView.setTag(holder);
    }

    return convertView;
  }

  /**
   * Placeholder shown while the abstract image loads, with a night variant.
   */
  private int getAbsImage(){
    if(ThemeUtils.isNightMode()){
      return R.drawable.abs_pic_night;
    }
    else return R.drawable.abs_pic;
  }

  /**
   * Placeholder used when images are not to be shown, again with a night variant.
   */
  private int getAbsBrokenImage(){
    if(ThemeUtils.isNightMode()){
      return R.drawable.abs_pic_broken_night;
    }else
      return R.drawable.abs_pic_broken;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    Article article = (Article) getItem(position);

    convertView = getConvertView(convertView, parent, article);

    final ViewHolder holder = (ViewHolder) convertView.getTag();

    holder.title.setText(article.getTitle());
    holder.source.setText(article.getSiteTitle());
    holder.source.setTextColor(Color.GRAY);
    // Rec, hot, like, late and newest lists show the recommendation time; other lists show the
    // publication time.
    if(this.condition.isRecType() || this.condition.isHotType() || this.condition.isLikeType() || this.condition.isLateType() || this.condition.isNewestType()){
      holder.time.setText(article.getRecTime());
    }else{
      holder.time.setText(article.getPubTime());
    }
    holder.time.setTextColor(Color.GRAY);

    holder.id.setText(article.getId());

    // An article counts as read if it is flagged on the object or recorded in the read-info DAO.
    // Read titles use the gray text color.
    if (!article.isReaded() && !DAOFactory.getArticleReadInfoDAO().contains(article.getId())) {
      holder.title.setTextColor(holder.title.getResources().getColor(ThemeUtils.getTextColor()));
    } else {
      holder.title.setTextColor(holder.title.getResources().getColor(ThemeUtils.getGrayTextColor()));
    }

    // When showImage is false, the broken placeholder is set and the load is started with true.
    // Otherwise the normal placeholder is set and the load is started with false.
    if (article.hasPic() && holder.img != null) {
      if (!KiteUtils.showImage(context)) {
        holder.img.setImageResource(getAbsBrokenImage());
        KiteImageLoader.getInstance().load(article.getImg(), holder.img, ImageType.ARTICLE_ABSTRACT, true, null);
      } else {
        holder.img.setImageResource(getAbsImage());
        KiteImageLoader.getInstance().load(article.getImg(), holder.img, ImageType.ARTICLE_ABSTRACT, false, null);
      }
      holder.img.setVisibility(View.VISIBLE);
    }

    // The badge is set or hidden on every bind, so a recycled row never keeps an old badge. Logged
    // out, st 1 or 2 shows the "荐" badge. Logged in on the hot list, any st above 0 shows "热".
    // Logged in elsewhere, st 1 shows "荐" and st 2 shows "热". INVISIBLE keeps the badge's space in
    // the layout.
    if (holder.stText != null) {
      if(!DAOFactory.isLogin()){
        if(article.getSt() == 1 || article.getSt() == 2) {
          holder.stText.setText("荐");
          holder.stText.setTextColor(holder.stText.getResources().getColor(R.color.core_color));
          holder.stText.setBackgroundResource(R.drawable.article_list_item_rec);
          holder.stText.setVisibility(View.VISIBLE);
        }else{
          holder.stText.setVisibility(View.INVISIBLE);
        }
      }else{
        if (this.condition.getType() == ListCondition.TYPE_HOT) {
          if (article.getSt() > 0) {
            holder.stText.setText("热");
            holder.stText.setTextColor(holder.stText.getResources().getColor(R.color.red_black));
            holder.stText.setBackgroundResource(R.drawable.article_list_item_hot);
            holder.stText.setVisibility(View.VISIBLE);
          }else{
            holder.stText.setVisibility(View.INVISIBLE);
          }
        } else {
          if(article.getSt() == 1){
            holder.stText.setText("荐");
            holder.stText.setTextColor(holder.stText.getResources().getColor(R.color.core_color));
            holder.stText.setBackgroundResource(R.drawable.article_list_item_rec);
            holder.stText.setVisibility(View.VISIBLE);
          }else if(article.getSt() == 2){
            holder.stText.setText("热");
            holder.stText.setTextColor(holder.stText.getResources().getColor(R.color.red_black));
            holder.stText.setBackgroundResource(R.drawable.article_list_item_hot);
            holder.stText.setVisibility(View.VISIBLE);
          }else{
            holder.stText.setVisibility(View.INVISIBLE);
          }
        }
      }
    }

    return convertView;
  }

  /**
   * Stored as the row's tag; img and stText stay null when the inflated layout has no such view.
   */
  public final class ViewHolder {

    public TextView title;
    public TextView time;
    public TextView source;
    public TextView id;
    public ImageView img;
    public TextView stText;

  }

}
