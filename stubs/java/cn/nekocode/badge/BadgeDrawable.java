// Stand-in for nekocode's BadgeDrawable: a rounded badge of one colour with a number or a text on it.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class BadgeDrawable extends Drawable {
	public static final int TYPE_NUMBER = 1, TYPE_ONLY_ONE_TEXT = 2;

	public static class Builder {
		private int type = TYPE_NUMBER, badgeColor, textColor = 0xffffffff, number;
		private String text1 = "";

		public Builder type(int type) {
			this.type = type;
			return this;
		}

		public Builder badgeColor(int color) {
			badgeColor = color;
			return this;
		}

		public Builder textColor(int color) {
			textColor = color;
			return this;
		}

		public Builder number(int number) {
			this.number = number;
			return this;
		}

		public Builder text1(String text) {
			text1 = text;
			return this;
		}

		public BadgeDrawable build() {
			return new BadgeDrawable(type == TYPE_NUMBER ? String.valueOf(number) : text1, badgeColor, textColor);
		}
	}

	private final String text;
	private final int badgeColor, textColor;
	private int alpha = 255;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density = Resources.getSystem().getDisplayMetrics().density;

	private BadgeDrawable(String text, int badgeColor, int textColor) {
		this.text = text;
		this.badgeColor = badgeColor;
		this.textColor = textColor;
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (paint.getTextSize() + 6 * density);
	}

	@Override
	public int getIntrinsicWidth() {
		return Math.max(getIntrinsicHeight(), (int) (paint.measureText(text) + 10 * density));
	}

	@Override
	public void draw(Canvas canvas) {
		RectF r = new RectF(getBounds());
		paint.setColor(badgeColor);
		paint.setAlpha(paint.getAlpha() * alpha / 255);
		canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, paint);
		paint.setColor(textColor);
		paint.setAlpha(paint.getAlpha() * alpha / 255);
		canvas.drawText(text, r.centerX(), r.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public SpannableString toSpannable() {
		setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
		SpannableString s = new SpannableString(" ");
		s.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}
}
