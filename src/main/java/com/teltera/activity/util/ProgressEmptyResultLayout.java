/*
 * Switches a screen between loading, loaded, empty and error states by toggling a progress layout,
 * an empty/error layout and an optional SwipeRefreshLayout. The views are looked up once in the
 * constructor from an Activity or a root View, and either may be missing. The state methods skip
 * missing views and log exceptions instead of throwing. listItemCount is set by the caller and
 * keeps the spinner and error panel from covering a list that already has items.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public class ProgressEmptyResultLayout {

	protected final RelativeLayout progressLayout;
	protected View emptylayout;
	
	protected int listItemCount;
	
	protected SwipeRefreshLayout swipeRefreshLayout;
	
	public ProgressEmptyResultLayout(Activity activity, View.OnClickListener listener) {
		this(activity, listener, R.id.empty_result_layout);
	}
	
	public ProgressEmptyResultLayout(View activity, View.OnClickListener listener){
		this(activity, listener, R.id.empty_result_layout);
	}
	
	/**
	 * The listener is attached to the empty/error layout only when both exist; the Activity
	 * overload below does the same lookups.
	 */
	protected ProgressEmptyResultLayout(View activity, View.OnClickListener listener, final int layoutId) {
		progressLayout = (RelativeLayout) activity.findViewById(R.id.progersslayout);
		emptylayout = activity.findViewById(layoutId);
		if(emptylayout!=null&&listener!=null){
			emptylayout.setOnClickListener(listener);
		}
		
	}
	
	protected ProgressEmptyResultLayout(Activity activity, View.OnClickListener listener, final int layoutId) {
		progressLayout = (RelativeLayout) activity.findViewById(R.id.progersslayout);
		emptylayout = activity.findViewById(layoutId);
		if(emptylayout!=null&&listener!=null){
			emptylayout.setOnClickListener(listener);
		}
		
	}
	
	/**
	 * Callers must have checked emptylayout for null; the tip view is made visible as well as
	 * filled.
	 */
	private void setErrorResultTip(String msg) {
		TextView tv = (TextView) emptylayout.findViewById(R.id.error_tip);
		tv.setText(msg);
		tv.setVisibility(View.VISIBLE);
	}

	public View getEmptylayout() {
		return emptylayout;
	}

	public int getListItemCount() {
		return listItemCount;
	}

	public RelativeLayout getProgressLayout() {
		return progressLayout;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public void hide() {
		try {

			if (progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}

			if (emptylayout != null) {
				emptylayout.setVisibility(View.GONE);
			}

			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}

		} catch (Exception e) {
			KiteUtils.warn("showLoadedState", e);
		}
	}

	public void hideEmptyLayout() {
		try {
			if (emptylayout != null) {
				emptylayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			KiteUtils.warn("showLoadingState", e);
		}

	}
	public void setEmptylayout(View emptylayout) {
		this.emptylayout = emptylayout;
	}

	public void setListItemCount(int listItemCount) {
		this.listItemCount = listItemCount;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}
	
	/**
	 * Unlike showErrorResult, this ignores listItemCount. Returns true only when the panel was
	 * shown; with no empty layout the text becomes a short toast and the result is false.
	 */
	public boolean showEmptyResult(Context context, String emptyResultWord) {

		try {
			if (emptylayout != null) {
				KiteUtils.info("showEmptyResult "+emptyResultWord);
				TextView errorTip = (TextView) emptylayout.findViewById(R.id.error_tip);

				errorTip.setText(emptyResultWord);
				errorTip.setVisibility(View.VISIBLE);
				emptylayout.setVisibility(View.VISIBLE);
				KiteUtils.info("showEmptyResult");

				return true;
			} else {
				KiteUtils.info("no emptylayout");
				KiteUtils.showShortToast(context, emptyResultWord);
			}
		} catch (Exception e) {
			KiteUtils.warn("showEmptyResult", e);
		}

		return false;
	}
	
	public boolean showErrorResult(Context context,String tip) {
		// A list already showing items keeps them: nothing is shown and true is returned, as if
		// the error panel had been displayed.
		if(listItemCount>0){
			return true;
		}
		
		try {

			if (emptylayout != null) {
				setErrorResultTip(tip);
				emptylayout.setVisibility(View.VISIBLE);
				KiteUtils.info("showErrorResult");
				return true;
			} else {
				KiteUtils.info("emptylayout null");
				KiteUtils.showShortToast(context, tip);
			}

		} catch (Exception e) {
			KiteUtils.warn("showErrorResult", e);
		}

		return false;
	}
	
	public void showLoadedState() {
		hide();
	}
	
	public void showLoadingState() {
		try {
			KiteUtils.info("show progressLayout "+progressLayout+" listItemCount="+listItemCount);
			// The spinner appears only over an empty list. For example, with listItemCount 3 a
			// reload shows no spinner but still hides the empty panel.
			if (progressLayout != null && listItemCount<1) {
				progressLayout.setVisibility(View.VISIBLE);
				KiteUtils.info("show progressLayout");
			}
			if (emptylayout != null) {
				emptylayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			KiteUtils.warn("showLoadingState", e);
		}
	}

	/**
	 * show the progressLayout
	 */
	public void showProgressLayout() {

		try {
			// Unlike showLoadingState, this shows the spinner regardless of listItemCount.
			if (progressLayout != null) {
				progressLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			KiteUtils.warn("showLoadingState", e);
		}
	}
}
