/*
 * Holds a list footer view and switches it between a "more" prompt, a loading indicator and a
 * blank footer. showMore and showLoading re-inflate next_page when the current view is null or a
 * RelativeLayout, then toggle its more and progress children. showBlankMore1 always replaces the
 * view, so callers should read getLayout again after any call.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public class NextPageLayout {
	
	public NextPageLayout(Activity activity) {
		this.activity = activity;
		layout = activity.getLayoutInflater().inflate(R.layout.next_page, null);
		// Every footer inflated here gets id -1.
		layout.setId(-1);
	}
	
	private Activity activity;
	private View layout;
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public View getLayout() {
		return layout;
	}
	
	public void showMore() {
		// A missing view or a RelativeLayout root is replaced by a fresh next_page view before its
		// children are looked up.
		if(layout == null || layout instanceof RelativeLayout) {
			layout = activity.getLayoutInflater().inflate(R.layout.next_page, null);
			layout.setId((int)-1L);
		}
		layout.findViewById(R.id.more).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.progress).setVisibility(View.GONE);
		KiteUtils.info("NextPageLayout showMore");
	}
	
	/**
	 * footer2 selects list_blank_footer2 over list_blank_footer; the view is inflated anew on each
	 * call.
	 */
	public void showBlankMore1(boolean footer2) {
		if(footer2) {
			layout = activity.getLayoutInflater().inflate(R.layout.list_blank_footer2, null);
		}
		else {
			layout = activity.getLayoutInflater().inflate(R.layout.list_blank_footer, null);
		}
		layout.setId(-1);
		KiteUtils.info("NextPageLayout showBlankMore");
	}
	
	public void showLoading() {
		if(layout == null || layout instanceof RelativeLayout) {
			layout = activity.getLayoutInflater().inflate(R.layout.next_page, null);
			layout.setId((int)-1L);
		}
		layout.findViewById(R.id.more).setVisibility(View.GONE);
		layout.findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}
}
