/*
 * Builds the discovery screen: a tab strip and a pager backed by a DiscoveryPagerAdapter on the
 * child fragment manager, plus a toolbar handed to KiteUtils.mainActivity. When the user selects a
 * page, the tab strip's listener calls onTabSelected, which stores the position in the static
 * currentPosition, has the adapter load that page's data and registers the toolbar again.
 * newInstance also publishes the fragment through the static instance field.
 */
package com.teltera.activity.discovery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.teltera.activity.TabFramgmentChangedListener;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class DiscoveryIndexFragment extends BaseFragment implements TabFramgmentChangedListener {

	/**
	 * Replaced on every newInstance call, so it refers to the most recently created fragment.
	 */
	public static DiscoveryIndexFragment instance;
	/**
	 * Shared by all instances; it is 0 until a page is selected and then holds the index last
	 * passed to onTabSelected.
	 */
	public static int currentPosition = 0;

	private View rootView;
	private SmartTabLayout tabLayout;
	private ViewPager pager;
	private DiscoveryPagerAdapter adapter;

	public static DiscoveryIndexFragment newInstance(BaseActionbarActivity activity) {
		DiscoveryIndexFragment fragment = new DiscoveryIndexFragment();
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		instance = fragment;
		return fragment;
	}

	@Override
	public void changed() {
		// The toolbar is only found in onCreateView, so a call made before the view exists does
		// nothing.
		if(this.toolbar != null) {
			// 3 is the discovery tab's toolbar index
			KiteUtils.mainActivity.setToolbar(this.toolbar, 3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.discovery_index, container, false);
		this.tabLayout = (SmartTabLayout) this.rootView.findViewById(R.id.tabs);
		this.pager = (ViewPager) this.rootView.findViewById(R.id.pager);
		this.toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);

		// Child fragments belong to this fragment's own manager, so the two pages live and die
		// with this screen rather than the activity.
		adapter = new DiscoveryPagerAdapter(this.getChildFragmentManager(), getActivity0());
		pager.setAdapter(adapter);
		this.tabLayout.setDistributeEvenly(true);
		this.tabLayout.setViewPager(pager);
		this.tabLayout.setDefaultTabTextColor(getResources().getColor(ThemeUtils.getAccentColor()));
		this.tabLayout.setSelectedIndicatorColors(getResources().getColor(ThemeUtils.getAccentColor()));
		// Of the three callbacks, only onPageSelected acts; scrolling progress and state changes
		// are ignored.
		this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				onTabSelected(arg0);
			}
		});

		// Registers the toolbar as soon as the view is built, not only after the first page
		// change.
		changed();

		return rootView;
	}

	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return null;
	}

	@Override
	public void onResume() {
		// An exception from the base onResume is logged and swallowed, so resuming never fails
		// here.
		try {
			super.onResume();
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}

	/**
	 * Left empty because loading happens per page through the adapter's updateFragment.
	 */
	@Override
	public void loadData(boolean refresh) {
		
	}

	/**
	 * Steps run in order: record the position, load that page without refresh, then register the
	 * toolbar.
	 */
	public void onTabSelected(int position) {
		KiteUtils.info("onTabSelected discovery " + position);

		currentPosition = position;
		adapter.updateFragment(position);
		this.changed();
	}

}
