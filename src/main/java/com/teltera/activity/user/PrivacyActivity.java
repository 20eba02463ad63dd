/*
 * Shows the user agreement and privacy policy page in a WebView, inside the base action-bar layout
 * with slide-back enabled.
 */
package com.teltera.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;

public class PrivacyActivity extends BaseActionbarActivity
{
    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener()
    {
        return null;
    }

    @Override
    protected boolean isHideActionBar() {
        return false;
    }

    @Override
    protected boolean needSlideBack()
    {
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.privacy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopTitle("用户协议和隐私政策");

        // R.layout.privacy must contain the web_view id, and the page loads with the WebView's
        // default settings.
        WebView webView = (WebView)findViewById(R.id.web_view);
        webView.loadUrl("https://www.site.example/privacy");
    }
}
