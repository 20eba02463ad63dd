/*
 * Hosts one fragment in a toolbar activity whose layout holds a single content frame. onCreate
 * takes the fragment the fragment manager already holds in that frame, or asks the subclass for a
 * new one through createFragment and places it there. The held fragment then receives the toolbar
 * clicks passed on by the base activity. Subclasses that change getContentFrameId must keep that
 * id present in the layout from getLayoutResource.
 */
package com.teltera.activity.base2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public abstract class BaseFragmentActionbarActivity extends   BaseActionbarActivity {

    /**
     * The fragment shown in the content frame, set once in onCreate and then read by the toolbar
     * and resume handlers.
     */
    protected Fragment fragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored from saved state is reused; otherwise a new one is created and replace()
        // removes whatever fragment already sits in the frame.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(getContentFrameId());
        }
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().replace(getContentFrameId(), fragment).commit();
        }
    }

    protected abstract Fragment createFragment();

    protected int getContentFrameId(){
        return R.id.content_frame;

    }


    @Override
    protected boolean onClickToolbar(View v) {
        KiteUtils.info("onClickToolbar");
        // Clicks go to the fragment only when it is a BaseFragment; with any other fragment type,
        // or none, the click is reported as not handled.
        return fragment != null && fragment instanceof BaseFragment ? ((BaseFragment) fragment).onClickToolbar(v) : false;
    }

    @Override
    public void onResume() {
        KiteUtils.info("onresume");
        super.onResume();
        try{
            if(fragment != null && !fragment.isAdded()){
                fragment.onResume();
            }
        }catch (Exception ex){
            KiteUtils.error("",ex);
        }

    }


}
