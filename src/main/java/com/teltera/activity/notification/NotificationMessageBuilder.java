/*
 * Builds the full HTML page shown in the notification detail WebView. The page links
 * notification.css from the app assets and adds an inline style chosen by the current night-mode
 * setting. It puts the notification date in a "head" div and the notification data, as given, in
 * an "article_body" div.
 */
package com.teltera.activity.notification;

import com.teltera.core.notification.KiteNotification;
import com.teltera.util.ThemeUtils;

/**
 * Give a method to build html text
 */

public class NotificationMessageBuilder {


    public static String buildHtml(KiteNotification notification) {
        StringBuilder sb = new StringBuilder();

        sb.append("<html>").append("<header>")
                .append("<meta name=\"viewport\" content=\"target-densitydpi=medium-dpi, width=device-width\"/>")
                .append("<link rel=\"stylesheet\" href=\"file:///android_asset/notification.css\" type=\"text/css\"/>");


        // In night mode the page gets a #222222 background and #BEBEBE text; otherwise it gets a
        // white background with the default text colour. Both variants break long words in div and
        // p so that unbroken text wraps.
        String theme = ThemeUtils.isNightMode() ? "html{background: #222222;}body {color:#BEBEBE;}div,p{word-break:break-all}"
                : "html{background: #ffffff;}div,p{word-break:break-all}";

        sb.append("<style>")
                .append(theme)
                .append("</style>")
                .append("</header>");

        sb.append("<body>");

        sb.append("<div class=\"head\"><span>" + notification.buildDate() + "</span></div>"
                + "<div class=\"article_body\">" + notification.getData() +
                "</div>");

        sb.append("<br>");

        sb.append("</body>").append("</html>");

        return sb.toString();
    }

}
