/*
 * Shows the body of one notification in a WebView. newInstance stores the notification both in a
 * field and in the arguments, so it can be recovered when the field is empty. onCreateView
 * configures the WebView and then calls loadData. loadData fetches the full message by id through
 * AsyncRequestHandler, which also drives the shared progress/empty layout. It then renders the
 * result with NotificationMessageBuilder. Links tapped in the page open in an external browser
 * instead of inside the view.
 */
package com.teltera.activity.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.notification.KiteNotification;
import com.teltera.core.notification.NotificationResult;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class NotificationMessageFragment extends BaseFragment {

    private View mView;


    private WebView webView;

    /**
     * Set by newInstance or, when that is null, from the "source" argument in onCreateView;
     * loadData replaces it with the server's fuller copy.
     */
    public KiteNotification notification;

    public static NotificationMessageFragment newInstance(
            BaseActionbarActivity activity,
            KiteNotification notification) {
        NotificationMessageFragment fragment = new NotificationMessageFragment();

        fragment.setActivity(activity);

        fragment.notification = notification;

        Bundle args = new Bundle();
        // Kept in the arguments as well so onCreateView can restore the notification when the
        // field was not set.
        args.putSerializable("source", notification);
        fragment.setArguments(args);

        return fragment;
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating itself; the tapped URL goes to
                // the browser helper with the fixed fallback address.
                KiteUtils.openBrowser(getActivity0(), url, "http://www.news-reader.example/");
                return true;

            }
        });
    }

    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the empty or error layout retries the same request.
                loadData(true);
            }
        };
    }

    public void loadData(boolean force) {

        AsyncCallBack callback = new AsyncCallBack() {

            @Override
            public void callback(Object object) {
                NotificationResult result = (NotificationResult) object;

                if (result.isSuccess()) {
                    // The fetched notification replaces the one passed in, so the page shows the
                    // server's data and date rather than the list item's copy.
                    NotificationMessageFragment.this.notification = result.getNotification();

                    String html = NotificationMessageBuilder.buildHtml(NotificationMessageFragment.this.notification);

                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {
                    // On failure the server's error tip is shown in the progress/empty layout
                    // instead of the page.
                    progressEmptyResultLayout.showErrorResult(getActivity0(), result.getErrorTip());
                }
            }

            @Override
            public Object request() {
                // Runs inside AsyncRequestHandler's request step, which is assumed to run off the
                // main thread; it needs notification to be non-null, which onCreateView ensures
                // before calling loadData.
                return DAOFactory.getNotificationDAO().getMessage(notification.getId());
            }
        };

        AsyncRequestHandler asyncRequestHandler = new AsyncRequestHandler(
                getActivity0().getApplicationContext(), callback,
                progressEmptyResultLayout);

        asyncRequestHandler.handle();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.notification_message, container, false);

        webView = (WebView) mView.findViewById(R.id.web_view);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(false);
        // Caching is turned off so each load shows freshly generated HTML.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(false);

        webView.setBackgroundColor(getResources().getColor(ThemeUtils.getListItemBackground()));
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        setWebViewClient();

        initFragment(mView);

        // Must come before loadData, whose request reads notification.getId().
        if (notification == null) {
            notification = (KiteNotification) getArguments().getSerializable("source");
        }

        loadData(true);

        return mView;
    }

}
