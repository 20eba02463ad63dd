/*
 * Builds the full HTML page that the web view shows for an article. The head holds a viewport tag,
 * asset stylesheets, highlighting scripts when the body has code, and an inline style block whose
 * colors and font sizes follow the current theme. The body holds the article with its images
 * rewritten. getHtml(Article, Context) wraps the article content, and getErrorHtml wraps a
 * message. Both feed the four-argument getHtml. The color helpers map night mode, the stored
 * background type and the detail-background checks to fixed CSS color strings.
 */
package com.teltera.activity.article.details;

import android.content.Context;

import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.util.CharacterHelper;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

public class ArticleHtmlUtils {

    /**
     * When size is true, width and height attributes are stripped from img tags, then each src
     * gets a fixed width and a click handler. Trace: <img width=640 src="a.png"> becomes <img
     * src="a.png" width="300px" onClick="javascript:mWebViewImageListener.onImageClick('a.png')">.
     * When size is false, every img tag is removed.
     */
    private static String filterArticleBody(String body, boolean size) {
        if (size) {
            return body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1").replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1").replaceAll("(<img[^>]+src=\")(\\S+)\"", "$1$2\" width=\"300px\" " +
                    "onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
        } else {
            return body.replaceAll("<\\s*img\\s+([^>]*)\\s*>", "");
        }
    }

    /**
     * Night mode overrides every background type, and an unknown type falls back to the night
     * color.
     */
    private static String getCodeBgColor(int bgType) {
        if (ThemeUtils.isNightMode()) {
            return "#303030";
        }

        if (bgType == Article.BG_COLOR_WHITE) {
            return "#ededed";
        }
        if (bgType == Article.BG_COLOR_PINK) {
            return "#d6cab7";

        }
        if (bgType == Article.BG_COLOR_PINK2) {
            return "#b6cdb8";

        }
        if (bgType == Article.BG_COLOR_PINK3) {
            return "#647476";
        }

        if (bgType == Article.BG_COLOR_PINK4) {
            return "#1b6b7a";
        }

        if (bgType == Article.BG_COLOR_PINK5) {
            return "#707b8d";
        }
        return "#303030";
    }

    /**
     * Wraps the message in a centered 20px block inside the article_body div, so it is styled like
     * article text.
     */
    public static String getErrorHtml(Article article, String content, Context context) {
        return getHtml(article, "<div class=\"article_body\"><br/>" + "<center style='font-size:20px'>" + content + "</center></div>", false, context);
    }

    /**
     * Returns 0 outside night mode, so callers must treat 0 as "no color resource".
     */
    public static int getFeedTitleBgColorId() {
        int bgId = 0;
        if (ThemeUtils.isNightMode()) {
            bgId = R.color.article_detail_night;
        }
        return bgId;
    }

    public static String getHtml(Article article, Context context) {
        String content = article.getContent();
        // Tabs become single spaces. getContent must not be null here.
        return getHtml(article, "<div class=\"article_body\" id='article_body'>" + content.replaceAll("\t", " ") + "</div><br/>", true, context);

    }

    /**
     * 链接颜色
     */
    private static String getLinkColor(int bgType, Context context) {
        if (ThemeUtils.isNightMode()) {
            return "#BEBEBE";
        }
        if (ArticleDetailThemeUtils.isDarkDetailBackground(context)) {
            return "#f6f6f6";
        }
        if (ArticleDetailThemeUtils.isWhiteDetailBackground(context)) {
            return "#949494";
        }
        return "#262626";
    }

    /**
     * Fits the title to a width of 34 on large screens and 30 otherwise, using CharacterHelper.
     */
    public static String getRealTitle(String title) {
        if (KiteUtils.isLargeScreen()) {
            return CharacterHelper.getTextWithWideSize(title, 34);
        } else {
            return CharacterHelper.getTextWithWideSize(title, 30);

        }
    }

    /**
     * Same night override and white, pink and fallback order as getCodeBgColor, with slightly
     * different shades.
     */
    private static String getSourceLinkColor(int bgType) {
        if (ThemeUtils.isNightMode()) {
            return "#595959";
        }
        if (bgType == Article.BG_COLOR_WHITE) {
            return "#BEBEBE";
        }
        if (bgType == Article.BG_COLOR_PINK) {
            return "#dcccb2";

        }
        if (bgType == Article.BG_COLOR_PINK2) {
            return "#acd2b1";

        }
        if (bgType == Article.BG_COLOR_PINK3) {
            return "#617b7e";
        }

        if (bgType == Article.BG_COLOR_PINK4) {
            return "#176877";
        }

        if (bgType == Article.BG_COLOR_PINK5) {
            return "#6b7382";
        }
        return "#595959";
    }

    private static String getSourceLinkTextColor(int bgType) {
        // Uses the overload of isDarkDetailBackground that takes the background type rather than a
        // Context.
        if (ThemeUtils.isNightMode() || ArticleDetailThemeUtils.isDarkDetailBackground(bgType)) {
            return "#BEBEBE";
        } else {
            return "gray";
        }
    }

    private static String getTableBorderColor(int bgType, Context context) {
        // A white background forces a light border. Any other background reuses the source-link
        // color.
        if (ArticleDetailThemeUtils.isWhiteDetailBackground(context)) {
            return "#ddd";
        }
        return getSourceLinkColor(bgType);
    }

    /**
     * Light backgrounds get black text on white and #333333 otherwise. Dark backgrounds get
     * #BEBEBE in night mode and #f6f6f6 otherwise.
     */
    private static String getTextColor(int bgType, Context context) {
        if (!ArticleDetailThemeUtils.isDarkDetailBackground(bgType)) {
            if (ArticleDetailThemeUtils.isWhiteDetailBackground(context)) {
                return "#000000";
            }
            return "#333333";
        }

        if (ThemeUtils.isNightMode()) {
            return "#BEBEBE";
        }
        return "#f6f6f6";
    }

    /**
     * The theme rules are written only while KiteUtils.mainActivity exists, because the background
     * type is read from its application context. Without it, only the word-break and margin rules
     * are emitted. pre text is one pixel smaller than other text: a small size of 14 gives 14px
     * code and 13px pre.
     */
    private static void setCurrentStyle(Article article, StringBuilder htmlBuilder, Context context) {
        htmlBuilder.append("<style>");
        if (KiteUtils.mainActivity != null) {
            int smallFontsize = KiteUtils.getWebviewSmallFontSize(article.isEnglish(), context);
            int codeSmallFontSize = smallFontsize - 1;
            KiteUtils.info("smallFontsize:" + smallFontsize);
            int bgType = SharedPreferenceManager.getArticleDetailBgType(KiteUtils.mainActivity.getApplicationContext());
            htmlBuilder.append("body{" + "color:" + getTextColor(bgType, context) + ";" + "}");
            htmlBuilder.append(".img_text_center{font-size:" + smallFontsize + "}");
            htmlBuilder.append("table{border: 1px solid " + getTableBorderColor(bgType, context) + ";border-spacing: 0;font-size:" + smallFontsize + "px;}" + "table td{" +

                    "border: 1px solid " + getTableBorderColor(bgType, context) + ";" + "border-bottom: 1px solid " + getTableBorderColor(bgType, context) + "}");
            htmlBuilder.append(".article_body a{color:" + getLinkColor(bgType, context) + ";border-bottom:1px dashed " + getLinkColor(bgType, context) + ";}");
            htmlBuilder.append("blockquote{border-left: 2px solid #0aa284;padding-left: 6px;}");
            htmlBuilder.append("code{background:" + getCodeBgColor(bgType) + ";font-size:" + smallFontsize + "px;}");
            htmlBuilder.append("pre{background:" + getCodeBgColor(bgType) + ";font-size:" + codeSmallFontSize + "px;}");
            htmlBuilder.append("a.yangshi:link,a.yangshi:visited{border:1px solid " + getCodeBgColor(bgType) + ";color:" + getSourceLinkTextColor(bgType) + ";font-size:" + codeSmallFontSize + "px;}");
        }
        // English text keeps words whole, while other text may break between any two characters to
        // avoid overflow.
        if (article.isEnglish()) {
            htmlBuilder.append(".article_body table, .article_body tr, .article_body td, " + ".article_body p, .article_body div,.article_body blockquote{word-wrap:break-word;word-break:keep-all;}");
        } else {
            htmlBuilder.append(".article_body table, .article_body tr, .article_body td, " + ".article_body p, .article_body div,.article_body blockquote {word-wrap:break-word;word-break:break-all}");
        }
        if (KiteUtils.isFullScreen()) {
            htmlBuilder.append(".article_body{margin-left:4px;margin-right:4px;}");
        }
        htmlBuilder.append("</style>");
    }

    public static String getHtml(Article article, String content, boolean imgScale, Context context) {
        StringBuilder htmlBuilder = new StringBuilder();

        htmlBuilder.append("<html>" + "<header>");
        htmlBuilder.append("<meta name=viewport content=\"target-densitydpi=medium-dpi, width=device-width\"/>");
        String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/tuicool.css\" type=\"text/css\"/>";
        htmlBuilder.append(css);
        // Highlighting assets load only when the body contains a pre tag. On a white background an
        // extra stylesheet is added.
        boolean includeCode = content.contains("<pre");
        // 设置代码高亮

        if (includeCode) {
            if (ArticleDetailThemeUtils.isWhiteDetailBackground(context)) {
                css = "<link rel=\"stylesheet\" href=\"file:///android_asset/default.css\" type=\"text/css\"/>";
                htmlBuilder.append(css);
            }
            htmlBuilder.append("<script type=\"text/javascript\" src=\"file:///android_asset/jquery.js\"></script>");
            htmlBuilder.append("<script type=\"text/javascript\" src=\"file:///android_asset/highlight.pack.js\"></script>");
        }
        setCurrentStyle(article, htmlBuilder, context);
        htmlBuilder.append("</header>");
        htmlBuilder.append("<body>");
        // Images are always rewritten with the fixed width and click handler, whatever imgScale
        // says.
        String cuttedContent = filterArticleBody(content, true);
        htmlBuilder.append(cuttedContent);
        htmlBuilder.append("<br>");
        if (includeCode) {
            // The 800 ms delay runs the highlighter on every pre block after the page has been
            // built. It relies on jQuery and highlight.js, which are loaded in the head.
            htmlBuilder.append("<script type=\"text/javascript\">setTimeout(function() {\n      $('pre').each(function(i, e) {\n        hljs.highlightBlock(e);\n      });\n    }, 800);</script>");
        }
        htmlBuilder.append("</body></html>");
        return htmlBuilder.toString();

    }
}
