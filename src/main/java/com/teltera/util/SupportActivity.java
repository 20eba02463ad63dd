/*
 * Gives list screens a reusable loading row: init builds a centered horizontal strip holding a
 * spinner and a loading caption into mLoadLayout. init does not attach the strip anywhere, so
 * subclasses must call init before reading mLoadLayout and then add it to their own views.
 */
package com.teltera.util;

import android.app.ListActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltera.activity.trunk.R;

public class SupportActivity extends ListActivity {
	
	/**
	 * Null until init runs.
	 */
	protected  LinearLayout mLoadLayout;
	private final LinearLayout.LayoutParams mProgressBarLayoutParams=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private final LinearLayout.LayoutParams mTipContentLayoutParams=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	protected void init(){
		mLoadLayout =new LinearLayout(this);
		mLoadLayout.setBackgroundResource(R.color.whitesmoke);
		// setMinimumHeight takes pixels, so the 60 is not scaled by screen density.
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar=new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(progressBar, mProgressBarLayoutParams);
		TextView tipContent=new TextView(this);
		tipContent.setText("加载中...");
		mLoadLayout.addView(tipContent, mTipContentLayoutParams);
	}
	
}
