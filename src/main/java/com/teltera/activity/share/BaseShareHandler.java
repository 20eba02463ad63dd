/*
 * Shows a list dialog of share targets and sends the chosen row to a share page built from content
 * that a subclass supplies. showAppShareDialog must run first: it calls buildShareContent and
 * creates the ShareServiceBuilder that both handle and onActivityResult use. Calling either of
 * those before any dialog has been shown dereferences a null builder.
 */
package com.teltera.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ShareServiceBuilder;
import com.teltera.core.ShareContent;
import com.teltera.util.KiteUtils;

public abstract class BaseShareHandler
{
	protected Activity context;
	
	protected ShareServiceBuilder shareServiceBuilder;
	
	public BaseShareHandler(Activity context)
	{
		this.context = context;
	}
	
	public void handle(int position)
	{
		// Positions 0 to 3 each open one share page; any other position is ignored.
		switch(position)
		{
			case 0:
				shareServiceBuilder.showSinaWeiboSharePage();
				break;
			case 1:
				shareServiceBuilder.showQzoneSharePage();
				break;
			case 2:
				shareServiceBuilder.showWeixinSharePage();
				break;
			case 3:
				shareServiceBuilder.showWeixinGroupSharePage();
				break;
		}
	}
	
	//构建分享内容
	protected abstract ShareContent buildShareContent();
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		shareServiceBuilder.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showAppShareDialog()
	{
		ShareContent shareContent = buildShareContent();
		
		// The builder is rebuilt every time the dialog is shown, so each share uses freshly built
		// content.
		this.shareServiceBuilder = new ShareServiceBuilder(context, shareContent);
		
		KiteUtils.showListDialog(context, R.array.app_share_items, "分享到", new MaterialDialog.ListCallback()
		{
			@Override
			public void onSelection(MaterialDialog dialog, View v, int position, CharSequence text)
			{
				handle(position);
			}
			
		});
	}
}
