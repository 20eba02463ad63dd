// Stand-in for prolificinteractive's ParallaxContainer: a ViewPager over the given layouts whose inner views slide at different speeds.
package com.prolificinteractive.parallaxpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ParallaxContainer extends FrameLayout {
	private final ViewPager pager;
	private int[] layouts = {};
	private boolean looping = true;

	public ParallaxContainer(Context context) {
		this(context, null);
	}

	public ParallaxContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Each inner view's speed here comes from its child index ((i % 3) * 0.3, so the first of
		// every three moves with the page), not from the parallax attributes the library reads off
		// each view through its own inflater.
		pager.setPageTransformer(false, (page, position) -> {
			if (page instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
					((ViewGroup) page).getChildAt(i).setTranslationX(position * page.getWidth() * (i % 3) * 0.3f);
				}
			}
		});
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (pager.getAdapter() != null) {
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	public void setupChildren(final LayoutInflater inflater, int... layouts) {
		this.layouts = layouts;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return looping && layouts.length > 0 ? Integer.MAX_VALUE : layouts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = inflater.inflate(layouts[position % layouts.length], container, false);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (looping && layouts.length > 0) {
			pager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % layouts.length);
		}
	}

	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				listener.onPageScrolled(position % layouts.length, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position % layouts.length);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
