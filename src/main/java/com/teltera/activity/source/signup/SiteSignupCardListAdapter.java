/*
 * Backs the sign-up toggle hooks with the collection returned by
 * ActivityGlobalUtils.getSignupSites. follow adds a site id, unfollow removes it, and isFollowed
 * tests whether it is present, so the choices live outside the adapter.
 */
package com.teltera.activity.source.signup;

import android.content.Context;

import com.teltera.core.source.SourceList;
import com.teltera.util.ActivityGlobalUtils;

public class SiteSignupCardListAdapter extends SignupSourceCardListAdapter {

    public SiteSignupCardListAdapter(Context context, SourceList topicList, int layoutId) {
        super(context, topicList, layoutId);
    }


    @Override
    protected void follow(String topicId) {
        // A tap reaches this only when isFollowed was false for the id.
        ActivityGlobalUtils.getSignupSites().add(topicId);
    }

    @Override
    protected boolean isFollowed(String topicId) {
        return ActivityGlobalUtils.getSignupSites().contains(topicId);
    }


    @Override
    protected void unfollow(String topicId) {
        ActivityGlobalUtils.getSignupSites().remove(topicId);
    }
}
