/*
 * Empty-result layout that ignores the caller's message and always shows one fixed subscribe
 * prompt.
 */
package com.teltera.activity.source;

import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;

public class SubscribeEmptyResultLayout extends ProgressEmptyResultLayout {

	public SubscribeEmptyResultLayout(View view, View.OnClickListener listener) {
		super(view, listener);
	}
	
	@Override
	public boolean showEmptyResult(Context context, String msg) {
		// The msg argument is discarded.
		return super.showEmptyResult(context, "快去订阅吧");
	}
	
}
