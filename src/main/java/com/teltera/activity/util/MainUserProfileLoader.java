/*
 * Fills the header views found in the given view with the current user's name and profile picture.
 * A logged-in user gets the cached name and picture. An empty cached picture URL triggers an
 * asynchronous user-info request, whose successful result is stored and used for the picture. A
 * logged-out user gets a fixed label and the default menu_user image.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class MainUserProfileLoader {
    /**
     * Set by loadProfile; loadProfilePic and the async callback draw into whichever views were
     * bound last.
     */
    private ImageView userProImage;
    private TextView userNameTextView;

    private void loadProfilePic(String url) {
        // Failures are logged rather than thrown, so a bad URL does not break the caller.
        try {
            KiteImageLoader.getInstance().load(url, userProImage,
                    ImageType.USER_PROFILE, false, null);
            KiteUtils.info("loadProfilePic:" + url);
        } catch (Throwable e) {
            KiteUtils.error("", e);
        }
    }

    public void loadProfile(View mLeftView, Activity activity) {
        userProImage = (ImageView) mLeftView.findViewById(R.id.user_proimg);
        userNameTextView = (TextView) mLeftView.findViewById(R.id.user_name);

        UserInfo myInfo = DAOFactory.getUserInfoDao().getUserInfo();
        if (myInfo.isLogin()) {
            userNameTextView.setText(myInfo.getName());
            String url = myInfo.getProfilePic();
            if (url != null && url.length() > 0) {
                loadProfilePic(url);
            } else {
                // no cached profile picture: fetch the user info from the server
                new AsyncRequestHandler(activity.getApplicationContext(),
                        new AsyncCallBack() {
                            @Override
                            public void callback(Object object) {
                                // The request result is cast straight to UserInfo. On success it
                                // is saved before its picture URL is checked, and an empty URL
                                // leaves the current image untouched.
                                UserInfo user = (UserInfo) object;
                                if (user.isSuccess()) {
                                    DAOFactory.getUserInfoDao().saveUserInfo(
                                            user);
                                    if (user.getProfilePic() != null
                                            && user.getProfilePic().length() > 0) {
                                        loadProfilePic(user.getProfilePic());
                                    }
                                } else {
                                    KiteUtils.error("UserInfo "
                                            + user.getErrorMsg());
                                }
                            }

                            @Override
                            public Object request() {
                                return DAOFactory.getAuthDAO().getUserInfo();
                            }
                        }).handle();
            }
        } else {
            userNameTextView.setText(Constants.LEFT_TOP_UNLOGIN);
            // Logged-out users get the bundled menu_user drawable, taken as a BitmapDrawable so
            // its bitmap can be set directly.
            BitmapDrawable bd = (BitmapDrawable) userProImage.getResources()
                    .getDrawable(R.drawable.menu_user);
            userProImage.setImageBitmap(bd.getBitmap());
        }

    }
}
