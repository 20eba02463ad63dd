/*
 * Shows a web page in a WebView with JavaScript on. The screen is titled first with the URL and
 * then with the page title once it arrives. The back key walks the WebView history before leaving
 * the screen, and the two menu items hand the page to an external browser or the clipboard.
 */
package com.teltera.activity.util;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

/**
 * In-app browser for the "url" extra. Links open in place, the back key steps through the page
 * history, and the menu opens the page in an external browser or copies the link.
 */
public class ArticleUrlActivity extends BaseActionbarActivity {

    private static final int ID_OPEN_EXT = 1;
    private static final int ID_COPY_LINK = 2;

    private WebView webView;
    private String url;
    /**
     * The optional second url extra: the page on the app's own site, preferred when copying.
     */
    private String siteUrl;

    @Override
    protected int getLayoutResource() {
        return R.layout.privacy;
    }

    @Override
    protected boolean needSlideBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        // Every extra other than "url" is read as the site URL, so with several such extras the
        // last key iterated wins; getStringExtra gives null for a value that is not a string.
        for (String key : getIntent().getExtras().keySet()) {
            if (!"url".equals(key)) {
                siteUrl = getIntent().getStringExtra(key);
            }
        }
        setTopTitle(url);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTopTitle(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the WebView has history; on the first page it falls
        // through to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, ID_OPEN_EXT, 1, "浏览器打开");
        menu.add(0, ID_COPY_LINK, 2, "复制链接");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ID_OPEN_EXT) {
            KiteUtils.openExtUrlInBrowser(url, this);
        } else if (item.getItemId() == ID_COPY_LINK) {
            // Copying prefers siteUrl, while opening in a browser always uses the loaded url.
            KiteUtils.copyToBoard(this, siteUrl != null ? siteUrl : url);
        } else {
            return isBackFinished(item);
        }
        return true;
    }
}
