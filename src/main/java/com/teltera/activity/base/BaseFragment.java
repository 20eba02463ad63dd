/*
 * Common base for fragments hosted by BaseActionbarActivity. It holds an optional result list, a
 * current position and a progress/empty layout built from the fragment's root view. The host is
 * cached in onAttach or through setActivity, and getActivity0 falls back to the framework
 * activity. Subclasses call initFragment with their root view before using the progress layout,
 * and they implement loadData and the empty-layout click listener.
 */
package com.teltera.activity.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.util.KiteUtils;

public abstract class BaseFragment extends Fragment {
    protected BaseObjectList objectList;
    private BaseActionbarActivity activity;
    protected ProgressEmptyResultLayout progressEmptyResultLayout;

    protected Toolbar toolbar;
    private int position;

    public ProgressEmptyResultLayout getProgressEmptyResultLayout() {
        return progressEmptyResultLayout;
    }

    public abstract void loadData(boolean forwardPage);

    public void setProgressEmptyResultLayout(ProgressEmptyResultLayout f) {
        progressEmptyResultLayout = f;
    }

    /**
     * BaseFragmentActionbarActivity calls this on toolbar clicks and returns this value as its own
     * result.
     */
    public boolean onClickToolbar(View v) {

        return true;

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // A host set earlier through setActivity is kept. Hosts of other types are ignored, which
        // leaves the field null.
        if (null == this.activity) {
            if (activity instanceof BaseActionbarActivity) {
                this.activity = (BaseActionbarActivity) activity;
            }
        }

    }

    protected void initFragment(View v) {

        progressEmptyResultLayout = buildProgressEmptyResultLayout(v);

    }

    protected ProgressEmptyResultLayout buildProgressEmptyResultLayout(View v) {
        return new ProgressEmptyResultLayout(v, createEmptyLayoutOnClickListener());
    }

    protected abstract View.OnClickListener createEmptyLayoutOnClickListener();

    public int getPosition() {
        return position;
    }

    public void setPosition(int i) {
        position = i;
    }

    /**
     * With nothing cached, it casts the framework host, so that host is expected to be a
     * BaseActionbarActivity.
     */
    public BaseActionbarActivity getActivity0() {
        if (null != activity) {
            return activity;
        }

        return (BaseActionbarActivity) getActivity();
    }

    public int getObjectListSize() {

        if (null == objectList) {
            return 0;
        } else {
            return objectList.size();
        }
    }

    public BaseObjectList getObjectList() {
        return objectList;
    }

    /**
     * A list whose isSuccess is false is dropped, and the previous list stays.
     */
    protected void setObjectList(BaseObjectList objectList) {
        if (!objectList.isSuccess()) {
            return;
        }
        this.objectList = objectList;

        if (null != this.objectList) {

            KiteUtils.info("setObjectList size=" + this.objectList.size());

        }

    }

    public void setActivity(BaseActionbarActivity activity) {
        this.activity = activity;
    }

    public int size() {

        if (null == objectList) {
            return 0;
        } else {
            return objectList.size();
        }
    }

    /**
     * Returns null when no list is set or the index is at or past the end; for example, with 2
     * items getObject(2) is null.
     */
    public Object getObject(int position1) {

        if (null == objectList) {
            return null;
        } else {
            if (position1 >= objectList.size()) {
                return null;
            }
            return objectList.get(position1);
        }
    }

}
