/*
 * Customises the ShareSDK authorisation page by hiding its logo on creation.
 */
package com.teltera.common;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MobAuthPageAdapter extends AuthorizeAdapter {

    @Override
    public void onCreate() {
        hideShareSDKLogo();
    }

}
