// Stand-in for annimon's PaperButton: a flat button.
package com.annimon.paperstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PaperButton extends Button {
	public PaperButton(Context context) {
		super(context);
	}

	public PaperButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
