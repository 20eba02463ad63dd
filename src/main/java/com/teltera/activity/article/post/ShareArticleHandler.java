/*
 * Shows the article share grid in a dialog and routes each tapped tile to ShareServiceBuilder,
 * falling back to MoreShareHandler's system chooser. init must run before any share action: it
 * stores the activity, builds the tile adapter and creates the builder from the article's share
 * content. onActivityResult forwards results to that builder so that share flows started from it
 * can complete.
 */
package com.teltera.activity.article.post;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ShareServiceBuilder;
import com.teltera.core.ShareContent;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class ShareArticleHandler extends BaseArticleHandler implements android.widget.AdapterView.OnItemClickListener {
	private CustomDialog dialog;
	private GridView gridView;
	private ShareArticleListAdapter shareArticleListAdapter;
	private ShareServiceBuilder shareServiceBuilder;

	private void init(BaseArticleDetailActivity activity) {
		this.activity = activity;
		// The activity is assigned first because the adapter's constructor reads it through
		// getActivity().
		this.shareArticleListAdapter = new ShareArticleListAdapter(this);

		ShareContent content = activity.getArticle().toShareContent();

		this.shareServiceBuilder = new ShareServiceBuilder(activity, content);
	}

	public void handle(BaseArticleDetailActivity activity) {

		// When ConfigUtils.isGoogleChannel() is true, the grid is skipped and the system chooser
		// opens directly; init does not run on this path.
		if (ConfigUtils.isGoogleChannel()) {

			new MoreShareHandler(activity).handle();
			return;
		}

		init(activity);

		try {
			LayoutInflater factory = activity.getLayoutInflater();

			final View view = factory.inflate(R.layout.article_share, null);
			this.gridView = (GridView) view.findViewById(R.id.gridview);
			this.gridView.setAdapter(this.shareArticleListAdapter);
			this.gridView.setOnItemClickListener(this);

			this.dialog = new CustomDialog(activity, view);

			this.dialog.show();

		} catch (Exception localException) {
			// Any failure while inflating or showing the dialog is logged, and no dialog appears.
			KiteUtils.error("", localException);
		}
	}

	public void handleShareWeibo(BaseArticleDetailActivity activity) {
		// Goes straight to the showSinaWeiboSharePage flow without showing the grid.
		init(activity);
		shareServiceBuilder.showSinaWeiboSharePage();
	}

	public void handleShareWeixin(BaseArticleDetailActivity activity) {
		init(activity);
	}

	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		KiteUtils.info("onActivityResult1111 resultCode:" + paramInt2);

		// The builder is null until init has run, for example after the isGoogleChannel path.
		if (this.shareServiceBuilder != null) {
			this.shareServiceBuilder.onActivityResult(paramInt1, paramInt2, paramIntent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tiles are matched by adapter id rather than by position, because the QQ tile appears
		// only when QQ is installed. ID_MORE and any unknown id reach the final branch.
		int i = this.shareArticleListAdapter.getObjectId(position);
		if (i == ShareArticleListAdapter.ID_WEIBO_SINA) {
			this.shareServiceBuilder.showSinaWeiboSharePage();
		} else if (i == ShareArticleListAdapter.ID_POCKET) {
			this.shareServiceBuilder.showPocketSharePage();
		} else if (i == ShareArticleListAdapter.ID_YOUDAO) {
			this.shareServiceBuilder.showYoudaoSharePage();
		} else if (i == ShareArticleListAdapter.ID_QZONE) {
			this.shareServiceBuilder.showQzoneSharePage();
		} else if (i == ShareArticleListAdapter.ID_QQ) {
			this.shareServiceBuilder.showQQSharePage();
		} else if (i == ShareArticleListAdapter.ID_EVERNOTE) {
			this.shareServiceBuilder.showEvernoteSharePage();
		} else if (i == ShareArticleListAdapter.ID_WEIXIN) {
			this.shareServiceBuilder.showWeixinSharePage();
		} else if (i == ShareArticleListAdapter.ID_WEIXIN_GROUP) {
			this.shareServiceBuilder.showWeixinGroupSharePage();
		} else if (i == ShareArticleListAdapter.ID_LINK) {
			this.shareServiceBuilder.copyLink();
		} else {
			new MoreShareHandler(activity).handle();
		}

		// The dialog closes after every choice, including the chooser fallback.
		this.dialog.dismiss();
	}
}
