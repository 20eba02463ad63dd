package com.teltera.activity.article;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseDragRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;

/**
 * Recycler form of ArticleListAdapter: the same five row layouts and the same row drawing, with
 * swipe support for the to-read list.
 */
public class ArticleRecyclerAdapter extends BaseDragRecyclerAdapter<Article, BaseViewHolder> {

    /**
     * Indexed by view type: (picture ? 2 : 0) + the article's item type, and 4 for the to-read
     * list, which always uses the plain layout.
     */
    private static final int[] LAYOUTS = {R.layout.article_list_item_no_image, R.layout.article_list_item_no_image_rec,
            R.layout.article_list_item_with_image, R.layout.article_list_item_with_image_rec, R.layout.article_late_list_item_no_image};

    private final ListCondition condition;

    public ArticleRecyclerAdapter(ArticleList articleList, ListCondition condition) {
        // A copy, so the adapter's data is a separate list from the fragment's objectList.
        super(LAYOUTS[0], new ArrayList<Article>(articleList.gets()));
        this.condition = condition;
    }

    /**
     * The rows as shown, so a position in this adapter is the same index in the returned list.
     */
    public ArticleList getArticleList() {
        ArticleList list = new ArticleList();
        list.setAll(new ArrayList<Article>(getData()));
        return list;
    }

    @Override
    protected int getDefItemViewType(int position) {
        if (condition.isLateType()) {
            return 4;
        }
        Article article = getData().get(position);
        // The marker layouts are used only in recommended or hot lists.
        int state = condition.isRecOrHotType() ? article.getItemType() : Article.TYPE_NO_STATE;
        return (article.hasPic() ? 2 : 0) + state;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(LAYOUTS[viewType], parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, Article article) {
        TextView title = (TextView) helper.getView(R.id.texttitle);
        title.setText(article.getTitle());
        helper.setText(R.id.textFrom, article.getSiteTitle());
        ((TextView) helper.getView(R.id.textFrom)).setTextColor(Color.GRAY);
        // These list types show the recommendation time. All others show the publish time.
        if (condition.isRecType() || condition.isHotType() || condition.isLikeType() || condition.isLateType() || condition.isNewestType()) {
            helper.setText(R.id.texttime, article.getRecTime());
        } else {
            helper.setText(R.id.texttime, article.getPubTime());
        }
        ((TextView) helper.getView(R.id.texttime)).setTextColor(Color.GRAY);
        helper.setText(R.id.articleid, article.getId());

        if (!article.isReaded() && !DAOFactory.getArticleReadInfoDAO().contains(article.getId())) {
            title.setTextColor(title.getResources().getColor(ThemeUtils.getTextColor()));
        } else {
            title.setTextColor(title.getResources().getColor(ThemeUtils.getGrayTextColor()));
        }

        // A placeholder is set before loading, so a recycled row never shows the previous
        // article's image.
        ImageView img = (ImageView) helper.getView(R.id.abs_img);
        if (article.hasPic() && img != null) {
            boolean noImage = !KiteUtils.showImage(img.getContext());
            if (noImage) {
                img.setImageResource(ThemeUtils.isNightMode() ? R.drawable.abs_pic_broken_night : R.drawable.abs_pic_broken);
            } else {
                img.setImageResource(ThemeUtils.isNightMode() ? R.drawable.abs_pic_night : R.drawable.abs_pic);
            }
            KiteImageLoader.getInstance().load(article.getImg(), img, ImageType.ARTICLE_ABSTRACT, noImage, null);
            img.setVisibility(View.VISIBLE);
        }

        TextView stText = (TextView) helper.getView(R.id.rec_icon);
        if (stText != null) {
            // Logged out, st 1 or 2 both mean recommended; logged in on the hot list, any st > 0
            // means hot; otherwise st 1 is recommended and st 2 is hot.
            int st = article.getSt();
            if (!DAOFactory.isLogin()) {
                st = (st == 1 || st == 2) ? 1 : 0;
            } else if (condition.getType() == ListCondition.TYPE_HOT && st > 0) {
                st = 2;
            }
            if (st == 1) {
                showMarker(stText, "荐", R.color.core_color, R.drawable.article_list_item_rec);
            } else if (st == 2) {
                showMarker(stText, "热", R.color.red_black, R.drawable.article_list_item_hot);
            } else {
                // INVISIBLE keeps the marker's space, so titles stay aligned.
                stText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showMarker(TextView stText, String text, int color, int background) {
        stText.setText(text);
        stText.setTextColor(stText.getResources().getColor(color));
        stText.setBackgroundResource(background);
        stText.setVisibility(View.VISIBLE);
    }
}
