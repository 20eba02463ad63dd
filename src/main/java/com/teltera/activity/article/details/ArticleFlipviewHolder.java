/*
 * Holds the views of one article page and the state behind them: the article, its id, the web
 * view, the header and the share and like buttons. The owner injects each view through the
 * setters, then calls updateHtml, updateBg and updateFeedMeta to render the article into the web
 * view and apply the current detail theme. Scroll positions live in a static LRU cache keyed by
 * article id and shared by every holder. setLastPosition therefore needs an id before
 * updatePosition can restore the position. Reading time is handed to an ArticleLogInfoHanlder
 * through articleTime, checkStartTime, startRead, endRead and resetRead.
 */
package com.teltera.activity.article.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.article.Article;
import com.teltera.util.ConfigUtils;
import com.teltera.util.HtmlParser;
import com.teltera.util.KiteUtils;
import com.teltera.util.LRUCache;

public class ArticleFlipviewHolder extends FlipviewHolder {


    private View shareLayout;
    private View titleLayout;

    private RoundedImageView btnLike;
    private RoundedImageView btnZan;
    private RoundedImageView btnShareWeixin;

    private View topSep;
    private TextView pubTime;
    private TextView title;
    private TextView feedTitle;
    private ProgressEmptyResultLayout progressEmptyResultLayout;
    private RleatedChannelsViewHolder relatedViewHolder;

    private String id;
    /**
     * Static, so every holder instance reads and writes the same positions. An article shown again
     * by another holder can therefore return to where it was left.
     */
    private static LRUCache<String, Float> positionCache = new LRUCache<String, Float>(100, 100);

    /**
     * Each holder has its own reading-time tracker. endRead reports it under the current id.
     */
    private ArticleLogInfoHanlder articleLogInfoHanlder = new ArticleLogInfoHanlder();

    private Article articleDetail;
    private WebView webView;
    private RoundedImageView btnShareWeibo;

    /**
     * Stamps the tracker with the current time. checkStartTime starts a read only once a positive
     * stamp exists.
     */
    public void articleTime() {
        articleLogInfoHanlder.setArticleTime(System.currentTimeMillis());
    }

    /**
     * view is the root view inherited from FlipviewHolder; if it has not been set, nothing
     * scrolls.
     */
    public void backToTop() {
        if (view != null) {
            view.scrollTo(0, 0);
            KiteUtils.info("scroll to top");
        }

    }


    public void checkStartTime() {
        // A zero or negative stamp means articleTime was not called, so no read is started.
        if (articleLogInfoHanlder.getArticleTime() > 0) {
            startRead();
        }
    }

    public void endRead() {
        // The tracker needs a Context, taken from the web view, so without a web view the read end
        // is not reported.
        if (webView != null) {
            articleLogInfoHanlder.endRead(id, webView.getContext());
        }

    }

    public Article getArticleDetail() {
        return articleDetail;
    }

    public ImageView getBtnLike() {
        return btnLike;
    }

    public ImageView getBtnShareWeibo() {
        return btnShareWeibo;
    }

    public ImageView getBtnShareWeixin() {
        return btnShareWeixin;
    }

    public ImageView getBtnZan() {
        return btnZan;
    }

    public TextView getFeedTitle() {
        return feedTitle;
    }

    public int getFeedTitleFontSize() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public ProgressEmptyResultLayout getProgressEmptyResultLayout() {
        return progressEmptyResultLayout;
    }

    public TextView getPubTime() {
        return pubTime;
    }

    public RleatedChannelsViewHolder getRelatedViewHolder() {
        return relatedViewHolder;
    }

    public View getShareLayout() {
        return shareLayout;
    }

    public TextView getTitle() {
        return title;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    public View getTopSep() {
        return topSep;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Reapplies theme colors to the share buttons and the share bar, then sets the title header's
     * margins and padding from the colored-head flag and the pad check. title supplies the
     * resources for every button color, so it must be set whenever a button is. relatedViewHolder
     * is used without a null check, so it must be set before this runs.
     */
    public void resetHeadLayout() {
        if (btnLike != null) {
            btnLike.setBorderColor(title.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(title.getContext())));
        }
        if (btnZan != null) {
            btnZan.setBorderColor(title.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(title.getContext())));
        }
        if (btnShareWeibo != null) {
            btnShareWeibo.setBorderColor(title.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(title.getContext())));
        }
        if (btnShareWeixin != null) {
            btnShareWeixin.setBorderColor(title.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(title.getContext())));
        }
        if (shareLayout != null) {
            shareLayout.setBackgroundResource(ArticleDetailThemeUtils.getArticleDetailOtherBg(shareLayout.getContext()));
            shareLayout.requestLayout();
        }
        relatedViewHolder.requestLayout();
        if (titleLayout == null) {
            return;
        }
        boolean colorHead = ArticleDetailThemeUtils.needColorHeadBg(titleLayout.getContext());
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        // Margins are changed only when the header sits in a LinearLayout; under any other parent
        // only the padding below changes.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            // 设置 leftMargin, topMargin, rightMargin, bottomMargin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            // Colored head gives an 8dp bottom margin. A plain head gets an 8dp top margin on a
            // pad and no margin on a phone.
            if (colorHead) {
                params.setMargins(0, 0, 0, KiteUtils.dip2px(titleLayout.getContext(), 8));
            } else {
                if (ConfigUtils.isPad()) {
                    params.setMargins(0, KiteUtils.dip2px(titleLayout.getContext(), 8), 0, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }

            }
            titleLayout.setLayoutParams(layoutParams);
        }
        // Worked values for a colored head: 20dp top and 32dp bottom padding on a phone, or 28dp
        // and 40dp on a pad. A plain head gets 16dp top, with 0dp bottom on a pad or 8dp on a
        // phone.
        if (colorHead) {
            int padSize = 0;
            if (ConfigUtils.isPad()) {
                padSize = 8;
            }
            titleLayout.setPadding(0, KiteUtils.dip2px(titleLayout.getContext(), 20 + padSize), 0, KiteUtils.dip2px(titleLayout.getContext(), 32 + padSize));
        } else {
            if (ConfigUtils.isPad()) {
                titleLayout.setPadding(0, KiteUtils.dip2px(titleLayout.getContext(), 16), 0, 0);
            } else {
                titleLayout.setPadding(0, KiteUtils.dip2px(titleLayout.getContext(), 16), 0, KiteUtils.dip2px(titleLayout.getContext(), 8));
            }

        }
        titleLayout.requestLayout();
    }

    public void resetRead() {
        articleLogInfoHanlder.reset();
    }

    public void setArticleDetail(Article articleDetail) {
        this.articleDetail = articleDetail;
    }

    public void setBtnLike(RoundedImageView btnLike) {
        this.btnLike = btnLike;
    }

    public void setBtnShareWeibo(RoundedImageView btnShareWeibo) {
        this.btnShareWeibo = btnShareWeibo;
    }

    public void setBtnShareWeixin(RoundedImageView btnShareWeixin) {
        this.btnShareWeixin = btnShareWeixin;
    }

    public void setBtnZan(RoundedImageView btnZan) {
        this.btnZan = btnZan;
    }

    public void setFeedTitle(TextView feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Nothing is stored while id is null, so set the id first or the position is lost.
     */
    public void setLastPosition(float lastPosition) {
        if (id != null) {
            positionCache.put(id, lastPosition);
            KiteUtils.info("setLastPosition id=" + id + " pos=" + lastPosition);
        }

    }

    public void setProgressEmptyResultLayout(ProgressEmptyResultLayout progressEmptyResultLayout) {
        this.progressEmptyResultLayout = progressEmptyResultLayout;
    }

    public void setPubTime(TextView pubTime) {
        this.pubTime = pubTime;
    }

    public void setRelatedViewHolder(RleatedChannelsViewHolder relatedViewHolder) {
        this.relatedViewHolder = relatedViewHolder;
    }

    /**
     * The small-device margins (15dp left and right, 12dp bottom) are applied once, at injection,
     * and only under a LinearLayout parent. shareLayout must not be null.
     */
    public void setShareLayout(View shareLayout) {
        this.shareLayout = shareLayout;
        if (KiteUtils.isSmallDevice(shareLayout.getContext())) {
            // 设置 leftMargin, topMargin, rightMargin, bottomMargin
            ViewGroup.LayoutParams layoutParams = shareLayout.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.setMargins(KiteUtils.dip2px(shareLayout.getContext(), 15), 0, KiteUtils.dip2px(shareLayout.getContext(), 15), KiteUtils.dip2px(shareLayout.getContext(), 12));
                shareLayout.setLayoutParams(layoutParams);
            }
        }
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setTitleLayout(View titleLayout) {
        this.titleLayout = titleLayout;
    }

    public void setTopSep(View topSep) {
        this.topSep = topSep;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void startRead() {
        articleLogInfoHanlder.startRead();
    }

    /**
     * One background color is shared by the web view, the root view and mainView, while the header
     * gets its own head color. The HTML is then rebuilt so the page's inline CSS picks up the new
     * theme, and the header layout is reset. Any exception is logged and stops the steps after it.
     */
    public void updateBg() {
        try {
            if (webView == null) {
                return;
            }
            int bgId = ArticleDetailThemeUtils.getCurrentDetailBackground(webView.getContext());
            int bg = webView.getResources().getColor(bgId);
            webView.setBackgroundColor(bg);
            if (titleLayout != null) {
                titleLayout.setBackgroundColor(titleLayout.getResources().getColor(ArticleDetailThemeUtils.getCurrentDetailHeadBackground(titleLayout.getContext())));
            }
            if (view != null) {
                view.setBackgroundColor(bg);
            }
            if (mainView != null) {
                mainView.setBackgroundColor(bg);
            }
            if (title != null) {
                title.setTextColor(title.getResources().getColor(ArticleDetailThemeUtils.getDetailTitleColor(title.getContext())));
            }
            if (feedTitle != null) {
                // pubTime is recolored only in this branch, so it must be set whenever feedTitle
                // is.
                feedTitle.setTextColor(title.getResources().getColor(ArticleDetailThemeUtils.getFeedTitleColor(feedTitle.getContext())));
                pubTime.setTextColor(title.getResources().getColor(ArticleDetailThemeUtils.getFeedTitleColor(feedTitle.getContext())));
            }
            updateHtml();
            resetHeadLayout();
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    /**
     * Swaps the favorite icon. context only decides whether a snackbar is shown on the web view. A
     * non-null collection name is put into the message. btnLike must be set.
     */
    public void updateFavState(boolean favorite, Context context, String colleciton) {
        int res = R.drawable.article_detail_fav_un;
        if (favorite) {
            res = R.drawable.article_detail_fav_on;
        }
        btnLike.setImageResource(res);
        if (context != null) {
            if (favorite) {
                if (colleciton != null) {
                    KiteUtils.showSnackbar(webView, "已收藏到《" + colleciton + "》");
                } else {
                    KiteUtils.showSnackbar(webView, "已收藏");
                }

            } else {
                KiteUtils.showSnackbar(webView, "已取消收藏");
            }
        }
    }

    /**
     * Each field is filled only when the article has a non-empty value and the view is still
     * empty, so text already shown is never overwritten. Both values must be non-null.
     */
    public void updateFeedMeta() {
        if (articleDetail.getSiteTitle().length() > 0) {
            if (feedTitle.getText().length() < 1) {
                feedTitle.setText(articleDetail.getSiteTitle());
            }
        }
        if (articleDetail.getPubTime().length() > 0) {
            if (pubTime.getText().length() < 1) {
                pubTime.setText(articleDetail.getPubTime());
            }

        }
    }

    /**
     * Sets the default font size, then rebuilds the HTML so the page re-renders at the new size.
     * It scrolls back to the top and lets ArticleBodyViewBuilder resize the native views. A web
     * view must be set.
     */
    public void updateFontSize(int size) {
        getWebView().getSettings().setDefaultFontSize(size);
        updateHtml();
        getWebView().requestLayout();
        getWebView().scrollTo(0, 0);
        ArticleBodyViewBuilder.updateViewFontSize(this, size);

    }

    public void updateHtml() {
        if (articleDetail.getContent() == null) {
            return;
        }
        String content = ArticleHtmlUtils.getHtml(articleDetail, getWebView().getContext());
        String filterContent = HtmlParser.parse(articleDetail, content);
        getWebView().loadDataWithBaseURL("file:///android_asset/", filterContent, "text/html", "UTF-8", null);

    }

    public void updatePosition() {
        try {
            // A missing entry leaves the scroll unchanged. intValue truncates, so a stored 123.9
            // scrolls to 123.
            Float pos = positionCache.get(id);
            if (pos == null) {
                return;
            }


            view.scrollTo(0, pos.intValue());
            KiteUtils.info("scroll to " + pos.intValue());
        } catch (Exception e) {
            KiteUtils.error("", e);
        }

    }

    /**
     * Works like updateFavState: swaps the like icon, and shows a snackbar only when context is
     * non-null. btnZan must be set.
     */
    public void updateZanState(boolean liked, Context context) {
        int res = R.drawable.article_detail_like;
        if (liked) {
            res = R.drawable.article_detail_like_on;
        }
        btnZan.setImageResource(res);
        if (context != null) {
            if (liked) {
                KiteUtils.showSnackbar(webView, "已赞过");
            } else {
                KiteUtils.showSnackbar(webView, "已取消赞");
            }
        }


    }
}
