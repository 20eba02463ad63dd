/*
 * Joins BaseListFragment to BaseListActivityHelper. The fragment implements ListActivityInterface,
 * so the helper can read and change its page number, load type, condition and list. onCreateView
 * builds everything once through init, which creates the helper, inflates the layout, wires up the
 * list view and installs the helper's scroll listener. It then either starts a load or only
 * initializes, depending on needLoadData. The same layout object is returned on every view
 * creation.
 */
package com.teltera.activity.base2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltera.activity.trunk.R;
import com.teltera.activity.util.NextPageLayout;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.ListCondition;
import com.teltera.util.KiteUtils;

public abstract class BaseListFragment2 extends BaseListFragment  implements ListActivityInterface {

    protected View layout;
    protected BaseListActivityHelper activityHelper;
    protected int pn;
    /**
     * Starts as LOAD_FILL, so the first merge replaces the list unless markRefresh or markUnknown
     * changes the type first.
     */
    protected int loadType = BaseListActivityHelper.LOAD_FILL;


    /**
     * Position and time of the last recorded tap, used by isDoubleClick; -1 means no tap is
     * recorded.
     */
    private int lastPosition = -1;
    private long lastTime = 0;


    protected boolean needLoadData(){
        return false;
    }

    protected boolean needFistRefreshLoad(){
        return false;
    }
    public boolean hasNext() {
        // A missing or empty list never reports a next page.
        return this.objectList == null || this.objectList.size() == 0 ? false : this.objectList.hasNext();
    }
    public int getToastViewGroupId(){
        return R.id.content_frame;
    }

    public void updateTitle() {

    }

    @Override
    public void setCondition(ListCondition condition) {
        this.condition = condition;
    }



    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    protected void initParams(){};
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        initParams();

        // needLoadData returns false here, so by default the fragment is only initialized; a
        // subclass that returns true also starts a load, which is forced when needFistRefreshLoad
        // is true.
        if(needLoadData()){
            loadData(this.needFistRefreshLoad());
        }else{
            init();
        }

        // The layout is kept in a field and reused, so it is removed from its previous container
        // first; Android refuses to add a view that still has a parent.
        ViewGroup vg = (ViewGroup) layout.getParent();
        if(vg != null) {
            vg.removeView(layout);
        }



        return layout;
    }

    protected View.OnClickListener createEmptyLayoutOnClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        };
    }



    public void loadData(boolean must) {
        init();
        KiteUtils.info("loaddata must="+must);
        // must forces a refresh with the refreshed flag set; otherwise an existing non-empty list
        // is only redrawn, and a missing or empty list triggers a refresh with the flag cleared.
        if(must){
            activityHelper.refresh(true);

        }else if(objectList!= null && !objectList.isEmpty()){

            if (!objectList.isEmpty() && adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }else{
            activityHelper.refresh(false);
        }

    }


    protected void init() {
        // Double-checked on layout so the helper and views are built once; initView sets layout
        // and the list view before activityHelper.init installs the scroll listener on that list
        // view.
        if(layout == null){
            synchronized (this) {
                if(layout == null) {
                    KiteUtils.info("init fragment "+getClass());
                    activityHelper = new BaseListActivityHelper(this,getActivity0());
                    initView();
                    activityHelper.init();
                    initView1();
                }
            }
        }



    }



    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        return buildProgressEmptyResultLayout(layout);
    }

    protected synchronized View initView() {

        // A condition set before the view was created is kept.
        if(condition == null)
            condition = createListCondition();
        layout = LayoutInflater.from(getActivity0()).inflate(
                getLayout(), null);
        KiteUtils.ripple(layout);
        initRefreshLayout(layout,R.id.list_view);

        progressEmptyResultLayout = createProgressEmptyResultLayout();
        progressEmptyResultLayout.hide();
        listView = (ListView) layout.findViewById(android.R.id.list);
        LayoutInflater vi = (LayoutInflater) getActivity0().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = vi.inflate(R.layout.list_header, listView, false);
        // A header row is always added here; useListViewHeader, which tells the helper to count it
        // in click positions, returns false unless overridden.
        listView.addHeaderView(convertView);
        nextPageLayout = new NextPageLayout(getActivity0());
        listView.setOnItemClickListener(this);

        // An adapter set before the view existed is attached now; otherwise createNewAdapter
        // attaches one later.
        if(adapter != null){
            listView.setAdapter(adapter);
        }

        initView0();
        return layout;
    }

    protected void initView0(){}
    protected void initView1(){}


    protected boolean isDoubleClick(int position){
        boolean ret;
        // Example: a tap on position 4 at t=0 is recorded and returns false; a second tap on 4 at
        // 2000 ms returns true without updating the record, so a third at 3500 ms is measured from
        // t=0, returns false and is recorded.
        if(this.lastPosition  == position && (System.currentTimeMillis() - lastTime) < 3000){
            // 说明是双击
            ret = true;
        }else{
            ret = false;
            this.lastPosition  = position;
            this.lastTime = System.currentTimeMillis();
        }

        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


        // The list view is not passed on, so clickDetailItem receives null as its first argument.
        clickDetailItem(null,view,position,id);
    }

    public BaseListActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(BaseListActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public void createNewAdapter(){
        this.adapter = createAdapter();
        listView.setAdapter(adapter);

    }



    @Override
    public void doScrollDown() {

    }

    @Override
    public void doScrollUp() {

    }




    @Override
    public boolean needShowUpdateNum(){
        return true;
    }


    @Override
    public void onResume() {
        // A tap just after resuming is not matched against a tap made before the pause.
        lastPosition = -1;
        super.onResume();
    }

    @Override
    public boolean useListViewHeader() {
        return false;
    }

    public void hidePullToRefresh(){
        if(this.swipeRefreshLayout != null) {
            KiteUtils.info("hidePullToRefresh");
            swipeRefreshLayout.setEnabled(false);
        }
    }

    public void showPullToRefresh(){
        if(this.swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            KiteUtils.info("showPullToRefresh");
        }
    }

    @Override
    public boolean onClickToolbar(View v) {
        return returnToTop();
    }

    @Override
    public boolean  returnToTop() {
        boolean ret = false;
        // Scrolls only when more than five items are loaded and the list view exists; returning
        // false reports the toolbar click as not handled.
        if(this.getObjectListSize()> 5 && this.listView != null) {
            listView.smoothScrollToPosition(0);
            ret = true;
        } else{
            getActivity();

        }
        return ret;
    }
}
