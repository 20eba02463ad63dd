/*
 * Shows a four-page parallax guide. As the user scrolls, it moves the IndicatorView dot to the
 * nearest page. A "come in" view appears only on the last page, and clicking it calls
 * startMainActivity on the StartActivity given to newInstance. That activity is held in a field
 * rather than read from the fragment's host, so setActivity must run before the click.
 */
package com.teltera.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.parallaxpager.ParallaxContainer;
import com.teltera.activity.StartActivity;
import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public class ParallaxFragment extends Fragment implements ViewPager.OnPageChangeListener {

    IndicatorView mIndicatorView;
    /**
     * Set only through setActivity; if only the empty constructor runs it stays null when the
     * click handler uses it.
     */
    private StartActivity activity;
    private View comeInView;

    public ParallaxFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ParallaxFragment
     */
    public static ParallaxFragment newInstance(StartActivity activity) {
        ParallaxFragment fragment = new ParallaxFragment();
        fragment.setActivity(activity);
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parallax, container, false);
        mIndicatorView = (IndicatorView) view.findViewById(R.id.indicatorView);
        ParallaxContainer parallaxContainer = (ParallaxContainer) view.findViewById(R.id.parallax_container);
        parallaxContainer.setLooping(false);
        // These four layouts define pages 0 to 3, so index 3 in onPageSelected is the last page.
        parallaxContainer.setupChildren(inflater, R.layout.parallax_view_0, R.layout.parallax_view_1, R.layout.parallax_view_2, R.layout.parallax_view_3);
        parallaxContainer.setOnPageChangeListener(this);
        comeInView = view.findViewById(R.id.start_come_in);
        // Hidden at start and shown only once page 3 is selected.
        comeInView.setVisibility(View.GONE);
        comeInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startMainActivity();
            }
        });
        return view;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Rounds to the nearer page: at position 1, an offset of 0.7 selects dot 2 and an offset
        // of 0.3 selects dot 1; any index past the last dot is ignored by setSelect.
        if (positionOffset > 0.5)
            mIndicatorView.setSelect(position + 1);
        else
            mIndicatorView.setSelect(position);
    }

    @Override
    public void onPageSelected(int position) {
        KiteUtils.info("onPageSelected:" + position);
        // 3 is the index of the last of the four pages set up in onCreateView.
        if (position == 3) {
            comeInView.setVisibility(View.VISIBLE);
        } else {
            comeInView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setActivity(StartActivity activity) {
        this.activity = activity;
    }
}
