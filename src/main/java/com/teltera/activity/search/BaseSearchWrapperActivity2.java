/*
 * Hosts the search tabs. It reads the starting tab from the intent, builds a SearchPagerAdapter
 * over the pager, links the tab strip to it and tracks the shown tab in currentPage. hasFlipFlag
 * is set true only while the first tab shows. initSearchView0 and changePage are empty hooks for
 * subclasses; changePage runs on each tab change.
 */
package com.teltera.activity.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class BaseSearchWrapperActivity2 extends BaseActionbarActivity {

    protected SmartTabLayout slidingTabLayout;
    protected SearchPagerAdapter adapter;

    /**
     * Index of the shown tab. It starts from the intent's INTENT_POSITION, which defaults to 0.
     */
    protected int currentPage;


    protected ViewPager pager;

    @Override
    protected int getLayoutResource() {
        return R.layout.search_wrapper;
    }

    @Override
    protected boolean needStatusbarSet() {
        return true;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setTopTitle("");
        currentPage = getIntent().getIntExtra(Constants.INTENT_POSITION, 0);
        KiteUtils.info("currentPage=" + currentPage);
        this.slidingTabLayout = (SmartTabLayout) this.findViewById(R.id.tabs);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        hasFlipFlag = true;
        // The hook runs after the tab strip and pager are found but before the adapter exists.
        initSearchView0();
        loadData();

    }

    protected void initSearchView0() {

    }

    protected void changePage(int currentPage) {

    }

    @Override
    protected boolean hasFlip() {
        // True for the first tab, or for a negative start index.
        return currentPage <= 0;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Passing a null query only sets the article menu for the start tab and runs no search. Any
     * exception is logged and not rethrown.
     */
    private void loadData() {
        try {
            adapter = new SearchPagerAdapter(getSupportFragmentManager(), this);
            setAdapter();

            adapter.updateFragment(currentPage, null);

        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    private void setAdapter() {

        pager.setAdapter(adapter);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(pager);
        slidingTabLayout.setDefaultTabTextColor(getResources().getColor(ThemeUtils.getAccentColor()));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(ThemeUtils.getAccentColor()));

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                changePage(currentPage);
                if (position == 0) {
                    hasFlipFlag = true;
                } else {
                    hasFlipFlag = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1,
                                       int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Selects the start tab after the listener is attached.
        pager.setCurrentItem(currentPage);

    }

}
