package com.teltera.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without title that shows the given view. A tap outside closes it unless it is modal;
 * the back key always does.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, View view) {
		this(context, view, false);
	}

	public CustomDialog(Context context, View view, boolean modal) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setCanceledOnTouchOutside(!modal);
	}
}
