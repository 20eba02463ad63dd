/*
 * Builds and fills the page view for one article. build inflates a themed header into the body
 * layout and calls initArticleBodyView, which finds the web view, title texts and action buttons
 * and stores them in a new ArticleFlipviewHolder. setContent then reads those stored views to show
 * the Article's texts, colors and like states, attaches click listeners and hands off to
 * ArticleDetailLoader. Because setContent reads views from the holder, initArticleBodyView must
 * have filled it first. Button taps all go through FavShareArticleOnClickListener, which
 * dispatches by view id to the activity.
 */
package com.teltera.activity.article.details;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.article.Article;
import com.teltera.util.AppManager;
import com.teltera.util.KiteUtils;
import com.teltera.util.UIHelper;

public class ArticleBodyViewBuilder {
	
	private BasePagerActivity activity;
	public ArticleBodyViewBuilder(BasePagerActivity activity ){
		this.activity = activity;
	}
	private WebView createWebView(View view){
		WebView webView = (WebView)view.findViewById(R.id.article_web_view);// 获取id之后要用传进来的view来获取
		
		KiteUtils.isAndroid5();
		
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
        webView.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
        webView.getSettings().setDomStorageEnabled(true);
        // The font size comes from the same KiteUtils call that initArticleBodyView passes to
        // updateViewFontSize, so the web text and the header texts scale from one base value.
        webView.getSettings().setDefaultFontSize(KiteUtils.getWebviewDefaultFontSize(false,activity));
        webView.setBackgroundColor(activity.getResources().getColor(ArticleDetailThemeUtils.getCurrentDetailBackground(activity)));
        webView.getSettings().setDefaultTextEncodingName("utf-8") ; 
        webView.setMinimumHeight(8000);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        UIHelper.addWebImageShow(activity,webView);
		return webView;
	}
	
	/**
	 * Header sizes are derived from one base size. For example, base 16 on a normal screen gives
	 * feed title and time 13 and title 19. On a large screen the base first becomes 17, giving 14
	 * and 21.
	 */
	public static void updateViewFontSize(ArticleFlipviewHolder holder,int size ){
		 if( KiteUtils.isLargeScreen() ){
				size += 1;
			}
            int smallerSize = size - 3;
            holder.getFeedTitle().setTextSize(smallerSize);
            holder.getPubTime().setTextSize(smallerSize);
            
            // The large-screen test runs a second time, so large screens get one more step on the
            // title on top of the +1 already added to the base.
            if(KiteUtils.isLargeScreen() ){//屏幕比较大使用更大的一个字体
            	holder.getTitle().setTextSize(size + 2 + 2);
            }else{
            	holder.getTitle().setTextSize(size + 2 + 1);
            }
	}

    /**
     * 根据文章对象创建并渲染一个文章页面
     */
    public ArticleFlipviewHolder  build(Article article,View layout){
    	// A new holder is made on every call, so each page owns its own set of views. The layout
    	// must contain an article_body view.
    	ArticleFlipviewHolder holder = new ArticleFlipviewHolder();
    	View  articleBodyView = layout.findViewById(R.id.article_body);
    	
        final LinearLayout linearLayout = (LinearLayout)articleBodyView.findViewById(R.id.article_content_layout);
        
        //通过布局文件直接获取一个扩展的View 
        View headView = LayoutInflater.from(activity).inflate(ArticleDetailThemeUtils.getHeadLayout(activity), null);
        headView.setBackgroundColor(articleBodyView.getResources().getColor(ArticleDetailThemeUtils.getCurrentDetailHeadBackground(activity)));
        // Index 0 places the header above the web view and the rest of the content layout.
        linearLayout.addView(headView, 0);//放到第一个位置
        initArticleBodyView(holder,articleBodyView);
        layout.setBackgroundColor(layout.getResources().getColor(ArticleDetailThemeUtils.getCurrentDetailBackground(activity)));
        holder.setMainView(layout);
        holder.setId(article.getId());
        holder.setTitleLayout(headView);
        // This runs after setTitleLayout so the reset acts on the header just inflated.
        holder.resetHeadLayout();
        // The retry action on the progress/empty layout reloads through activity.refreshPage.
        holder.setProgressEmptyResultLayout(new ProgressEmptyResultLayout(layout,new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		activity.refreshPage();
        	}
        }));
        
        // setContent runs last because it reads every view that initArticleBodyView and the
        // setters above stored in the holder.
        this.setContent(holder,article);
        return holder;
    	
    }
    
    public BasePagerActivity getActivity() {
		return activity;
	}
	
	   /**
	    * Returns the same holder it was given, after filling its view fields from articleBodyView.
	    * The web view is created and stored before the text views.
	    */
	   public ArticleFlipviewHolder initArticleBodyView(ArticleFlipviewHolder holder ,View articleBodyView) {
	        articleBodyView.setBackgroundColor(articleBodyView.getResources().getColor(ArticleDetailThemeUtils.getCurrentDetailBackground(activity)));
	       holder.setWebView(this.createWebView(articleBodyView));

	       TextView articleFeedTitle = (TextView)articleBodyView.findViewById(R.id.feed_title);
	       TextView articlePubTime = (TextView)articleBodyView.findViewById(R.id.article_time);
	       TextView articleTitle = (TextView)articleBodyView.findViewById(R.id.article_title);
	       articleTitle.setTextColor(articleTitle.getResources().getColor(ArticleDetailThemeUtils.getDetailTitleColor(activity)));
	       holder.setFeedTitle(articleFeedTitle);
	       holder.setPubTime(articlePubTime);
	       holder.setTitle(articleTitle);
	       holder.setView(articleBodyView);
	       

	       
	       RleatedChannelsViewHolder v = new RleatedChannelsViewHolder();
	       v.build(articleBodyView);
	       holder.setRelatedViewHolder(v);
	       // Sets the initial header sizes from the same base size that createWebView uses.
	       ArticleBodyViewBuilder.updateViewFontSize(holder,KiteUtils.getWebviewDefaultFontSize(false,activity));
	       
	       RoundedImageView btnFav = (RoundedImageView)articleBodyView.findViewById(R.id.btn_article_fav);
	       // All four action buttons get the same theme border color.
	       btnFav.setBorderColor(articleBodyView.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(activity)));
	       holder.setBtnLike(btnFav);
	       
	       RoundedImageView btnZan = (RoundedImageView)articleBodyView.findViewById(R.id.btn_article_zan);
	       btnZan.setBorderColor(articleBodyView.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(activity)));
	       holder.setBtnZan(btnZan);
	       
	       RoundedImageView btnWeibo =(RoundedImageView) articleBodyView.findViewById(R.id.btn_article_weibo);
	       btnWeibo.setBorderColor(articleBodyView.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(activity)));
	       RoundedImageView btnWeixin = (RoundedImageView)articleBodyView.findViewById(R.id.btn_article_weixin);
	       btnWeixin.setBorderColor(articleBodyView.getResources().getColor(ArticleDetailThemeUtils.getArticleDetailShareImageBorder(activity)));
	       
	       
	       holder.setBtnShareWeibo(btnWeibo);
	       holder.setBtnShareWeixin(btnWeixin);
	       holder.setShareLayout((View) articleBodyView.findViewById(R.id.article_body_fav_share_layout));
	       
	       return holder;
	    }
	   
	   /**
	    * Loading is delegated to ArticleDetailLoader with this builder's activity.
	    */
	   public void loadArticle(ArticleFlipviewHolder holder ,Article article){
		   ArticleDetailLoader.loadArticle(activity, holder, article);
	   }
    	   
    public void setActivity(BasePagerActivity activity) {
		this.activity = activity;
	}
	/**
	 * The holder must be an ArticleFlipviewHolder, because it is cast without a check.
	 */
	public void setContent(FlipviewHolder holder,Article article) {
		ArticleFlipviewHolder v = (ArticleFlipviewHolder)holder ;
		if(v.getProgressEmptyResultLayout() !=null )
			v.getProgressEmptyResultLayout().showLoadedState();//显示内容，不显示文字
		
		// When the article is null, every activity is finished, the main activity is started, and
		// the holder keeps no article data.
		if( article==null ){//文章不存在，直接返回主界面
    		AppManager.getAppManager().finishAllActivity();
    		Intent intent = new Intent();
			intent.setClass(activity, KiteUtils.getMainActivityClass());
			
			KiteUtils.startActivity(intent, activity);
			return ;
    	}

		// The body view and the web view are both tagged with the article id.
		v.getView().setTag(article.getId());
		
    	v.getFeedTitle().setText(ArticleHtmlUtils.getRealTitle(article.getSiteTitle()));
    	v.getPubTime().setText(article.getPubTime());
    	v.getTitle().setText(article.getTitle());
    	
    	// A positive id means the feed supplies a header background. Otherwise the three texts
    	// take the theme colors instead.
    	int titleBg = ArticleHtmlUtils.getFeedTitleBgColorId();
    	if(titleBg > 0 ){
    		v.getTitleLayout().setBackgroundColor(activity.getResources().getColor(titleBg));
    	}else{
    		v.getTitle().setTextColor(v.getTitle().getResources().getColor(ArticleDetailThemeUtils.getDetailTitleColor(activity)));
            v.getFeedTitle().setTextColor(v.getTitle().getResources().getColor(ArticleDetailThemeUtils.getFeedTitleColor(activity)));
            v.getPubTime().setTextColor(v.getTitle().getResources().getColor(ArticleDetailThemeUtils.getFeedTitleColor(activity)));
        }
        // Like and zan states are applied only when the article reports them valid. Otherwise the
        // buttons keep their current look.
        if(article.isValidLiked())
        	v.updateFavState(article.isLike(), null,null);
        
        if( article.isValidZan() ){
        	v.updateZanState(article.isZaned(), null);
        }

    	// One listener class serves all four buttons and chooses its action by view id.
    	v.getBtnLike().setOnClickListener(new FavShareArticleOnClickListener());
    	v.getBtnZan().setOnClickListener(new FavShareArticleOnClickListener());
    	
    	v.getBtnShareWeibo().setOnClickListener(new FavShareArticleOnClickListener());
    	v.getBtnShareWeixin().setOnClickListener(new FavShareArticleOnClickListener());
    	
    	v.getWebView().setTag(article.getId());
    	
    	holder.getView().requestLayout();//让界面刷新一下
    	// The article body is loaded only after the texts, tags and listeners are in place.
    	this.loadArticle(v, article);
	}
	
	//===============================收藏或分享文章监听

    class FavShareArticleOnClickListener implements View.OnClickListener {

        /**
         * The button is made unclickable while the action runs and is re-enabled in finally, even
         * when the action throws. Exceptions are logged with KiteUtils.warn and not rethrown.
         */
        @Override
        public void onClick(View view) {
        	view.setClickable(false);
        	try{
        	   if (view.getId() == R.id.btn_article_fav) {
                  activity.handleFavArticle();
               }else if( view.getId() == R.id.btn_article_zan  ){
            	   activity.handleZanArticle();
               }else if (view.getId() == R.id.btn_article_weibo) {
            	   activity.getShareArticleHandler().handleShareWeibo(activity);
               }else if (view.getId() == R.id.btn_article_weixin) {
            	   activity.getShareArticleHandler().handleShareWeixin(activity);
               }
        	}catch(Exception e ){
        		KiteUtils.warn(e+"");
        	}finally{
        		view.setClickable(true);
        	}
        }
    }
    
    


}
