/*
 * Draws a row of dot views and marks one of them as selected. The constructor inflates the
 * container and adds pointCount copies of the point layout, both read from XML attributes with
 * defaults of 0 and guide_point, then selects the first dot. setCount rebuilds the row only when
 * the count changes. setSelect moves the selected state and records it in mSelect.
 */
package com.teltera.activity.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teltera.activity.trunk.R;

public class IndicatorView extends FrameLayout {

    private int pointResourceId;
    private LinearLayout pointLayout;
    /**
     * Index last selected through setSelect; -1 means no index is recorded.
     */
    private int mSelect = -1;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }


    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.indicator_view, this);
        pointLayout = (LinearLayout) findViewById(R.id.layout);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        int pointCount = a.getInt(R.styleable.IndicatorView_pointCount, 0);
         pointResourceId = a.getResourceId(R.styleable.IndicatorView_pointView, R.layout.guide_point);

        for (int i = 0; i < pointCount; i++) {
            View.inflate(context, pointResourceId, pointLayout);
        }
        if (pointCount > 0)
            pointLayout.getChildAt(0).setSelected(true);
    }


    /**
     * Returns without change when count is negative or current is not below count; for example
     * count 4 with current 4 is ignored, while count 4 with current 3 selects the last dot.
     */
    public void setCount(int count, int current){
        if(count<0||count<=current)
            return;
        if(pointLayout.getChildCount()!=count){
            pointLayout.removeAllViews();
            // The old dots were just removed, so the recorded index is cleared and setSelect will
            // not try to deselect a view that is gone.
            mSelect = -1;
            for (int i = 0; i < count; i++) {
                View.inflate(this.getContext(), pointResourceId, pointLayout);
            }
        }

        setSelect(current);
    }

    /**
     * Does nothing when the target is already selected or lies past the last dot; the previous dot
     * is cleared only if its index is still in range.
     */
    public void setSelect(int to){
        if(to==mSelect)
            return;
        int count = pointLayout.getChildCount();
        if(to>=count)
            return;

        if(mSelect>=0&&mSelect<count){
            pointLayout.getChildAt(mSelect).setSelected(false);
        }
        pointLayout.getChildAt(to).setSelected(true);
        mSelect = to;
    }

}
