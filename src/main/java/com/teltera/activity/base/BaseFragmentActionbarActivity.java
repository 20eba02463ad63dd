/*
 * Hosts a single fragment in the shared fragment_body layout. After the base onCreate has built
 * the toolbar and read the intent object, createFragment supplies the fragment, and it replaces
 * whatever content_frame holds. Toolbar clicks go to the fragment when it is a BaseFragment and
 * return false otherwise.
 */
package com.teltera.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public abstract class BaseFragmentActionbarActivity extends BaseActionbarActivity {
    protected Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }


    protected abstract Fragment createFragment();


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_body;
    }

    protected int getContentFrameId() {
        return R.id.content_frame;
    }

    @Override
    protected boolean onClickToolbar(View v) {
        KiteUtils.info("onClickToolbar");

        if (fragment != null && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).onClickToolbar(v);
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Runs on every onCreate, including recreation, so a new instance replaces any fragment
        // already in the frame.
        fragment = createFragment();

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(getContentFrameId(), fragment).commit();

    }

    public void onResume() {

        KiteUtils.info("onresume");

        super.onResume();
        try {
            // A fragment that is not yet added gets onResume called directly, and any exception
            // from that call is logged.
            if (fragment != null && !fragment.isAdded()) {
                fragment.onResume();
            }
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

}
