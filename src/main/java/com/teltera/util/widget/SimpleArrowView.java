/*
 * Builds a small downward-pointing grey triangle as a ShapeDrawable, which SimpleMenuSinnper uses
 * as its drop-down arrow. setColor recolours that same drawable.
 */
package com.teltera.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

public class SimpleArrowView extends View {

	/** 默认宽高 */
	private final int width = 15;
	private final int height = 10;
	
	protected ShapeDrawable shape;

	public SimpleArrowView(Context context, AttributeSet attrs, View target) {
		super(context, attrs);

		Path path = new Path();

		path.moveTo(0, 0);
		path.lineTo(width, 0);
		// Integer division puts the tip at (7, 10), one pixel left of true centre.
		path.lineTo(width / 2, height);
		path.lineTo(0, 0);

		// PathShape scales the 15x10 path to whatever bounds the drawable is given.
		shape = new ShapeDrawable(new PathShape(path, width, height));
		shape.getPaint().setColor(0xff888888);
		// The bounds span 13x6 pixels from (2, 4), so the triangle is drawn smaller than its 15x10
		// path.
		shape.setBounds(2, 4, width, height);
	}

	public void setColor(int color){
		shape.getPaint().setColor(color);
	}
	
	protected Drawable getDrawable() {
		Canvas c = new Canvas();
		shape.draw(c);
		onDraw(c);
		// Returns the shared shape itself, so later setColor calls also recolour a drawable
		// already handed out.
		return shape;
	}
}
