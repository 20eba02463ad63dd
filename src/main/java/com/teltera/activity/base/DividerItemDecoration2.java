/*
 * Draws divider lines between RecyclerView children and reserves room for them. The constructors
 * read the divider drawable from the list_item_sep theme attribute and check the orientation.
 * getItemOffsets then adds a gap below each item (VERTICAL) or to its right (HORIZONTAL), and
 * onDraw paints the drawable into that gap once children are laid out. In vertical mode, both the
 * gap and the painted band come from getDividerHeight, so the height field controls both.
 * Horizontal mode uses the drawable's intrinsic width for both instead.
 */
package com.teltera.activity.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltera.activity.trunk.R;

/**
 * {@link RecyclerView.ItemDecoration} for {@link RecyclerView} that can be used as a divider
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    /**
     * The array holds one attribute, so index 0 of the TypedArray read in the constructors is the
     * list_item_sep drawable.
     */
    private static final int[] ATTRS = new int[] { R.attr.list_item_sep };

    /**
     * Scratch rectangle that every child reuses on each draw pass; getDecoratedBoundsWithMargins
     * overwrites it before each use.
     */
    private final Rect mBounds = new Rect();

    private Drawable mDivider;

    private int mOrientation;

    /**
     * Divider thickness in pixels for vertical mode; zero or a negative value makes
     * getDividerHeight fall back to the drawable's intrinsic height.
     */
    private int height = 2;

    public DividerItemDecoration2(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read out of it.
        a.recycle();
        setOrientation(orientation);
    }

    public DividerItemDecoration2(Context context, int orientation, int height) {
        // Height is stored before the shared setup so getDividerHeight sees the caller's value
        // from the first layout.
        this.height = height;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // With clipToPadding, dividers are clipped to the content area, so a divider never paints
        // over the list's padding.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The decorated bounds include the right-hand gap added in getItemOffsets, so
            // mBounds.right is the outer edge of that gap and the divider fills its last
            // intrinsic-width pixels.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the child's translation keeps the divider attached to an item while it is
            // animated sideways.
            final int x = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int leftX = x - mDivider.getIntrinsicWidth();
            mDivider.setBounds(leftX, top, x, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;

        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Example: decorated bottom 300 with height 2 gives a band from 298 to 300, which is
            // exactly the gap getItemOffsets reserved under the item; translation moves it along
            // with animated items.
            final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - getDividerHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    private int getDividerHeight() {
        // Example: height 2 returns 2; height 0 returns the drawable's intrinsic height instead.
        if (height > 0) {
            return height;
        }
        return mDivider.getIntrinsicHeight();
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets the gap; the same value is used when drawing, so
        // the band and the space always match.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, getDividerHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal path calls getLayoutManager() directly, so drawing is skipped until a
        // layout manager is attached.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setDrawable(@NonNull Drawable drawable) {
        // The @NonNull annotation is not enforced at run time, so a null is rejected here
        // explicitly.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    public void setHeight(int height) {
        // Only the stored value changes; nothing is invalidated here, so the new thickness shows
        // at the next layout and draw.
        this.height = height;
    }

    public void setOrientation(int orientation) {
        // Any value other than the two constants is rejected, so mOrientation is always HORIZONTAL
        // or VERTICAL.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }
}
