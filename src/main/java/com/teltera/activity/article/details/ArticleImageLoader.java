/*
 * Downloads an article's images after its page is already showing in a WebView, then points each
 * matching img element at the locally cached file. load starts one DownloadWebImgTask. Its
 * doInBackground drops entries that have no URL and fetches the rest through KiteImageLoader, on
 * two worker threads when there are more than two images and one after another otherwise. Each
 * image that is fetched is passed to publishProgress, and onProgressUpdate runs JavaScript in the
 * WebView on the UI thread. onPostExecute asks the WebView to recompute scroll and layout.
 */
package com.teltera.activity.article.details;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.ImageInfo;
import com.teltera.util.KiteUtils;
import com.teltera.util.MultiThreadExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 负责异步下载文章内容中的图片 用于文章详情能够快速打开后异步下载图片
 * <p/>
 * 这里所有的异步线程请注意，WebView问题比较多，需要特别注意下
 */
public class ArticleImageLoader {

    /**
     * Replaced on every load call; only the newest task is referenced here.
     */
    private DownloadWebImgTask downloadWebImgTask;

    public void load(WebView webView, Collection<ImageInfo> imageInfos, Activity activity, boolean isOffline) {
        downloadWebImgTask = new DownloadWebImgTask(webView, activity, isOffline);
        // The array is sized to the collection, so toArray fills this array rather than allocating
        // another.
        ImageInfo[] params = new ImageInfo[imageInfos.size()];
        downloadWebImgTask.execute(imageInfos.toArray(params));
    }

    public class DownloadWebImgTask extends AsyncTask<ImageInfo, ImageInfo, Void> {

        public static final String TAG = "DownloadWebImgTask";

        private Context context;

        private final WebView webView;

        private boolean isOffline;

        public DownloadWebImgTask(WebView webView, Activity activity, boolean isOffline) {
            this.webView = webView;
            this.isOffline = isOffline;
            // The context comes from the WebView; the activity argument is not kept.
            context = webView.getContext();
        }

        private void handleImageInfo(ImageInfo imageInfo, boolean showImage) {
            // Checked once per image, so cancelling stops downloads that have not yet begun.
            if (this.isCancelled()) return;

            KiteUtils.info("imageInfo:" + imageInfo + " showImage:" + showImage);
            // The last argument is the inverse of showImage. A null result publishes nothing, and
            // the img keeps its original src.
            String result = KiteImageLoader.getInstance().loadSyncWithPath(context, imageInfo.getUrl(), ImageType.HTML, !showImage);

            if (result != null) {
                imageInfo.setCacheUrl(result);
                publishProgress(imageInfo);
            }
        }

        // 转义后可安全放入 JS 双引号字符串
        private String escapeJs(String value) {
            return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        private void updateImageInfoAttr(ImageInfo imageInfo) {
            String cacheUrl = escapeJs("file://" + imageInfo.getCacheUrl());
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:(function(){");
            sb.append("var objs = document.getElementsByTagName(\"img\"); ");
            sb.append("for(var i=0;i<objs.length;i++){");
            sb.append("  var imgOriSrc = objs[i].getAttribute(\"ori_link\"); ");
            // Images are matched on ori_link rather than src, so the match still works after src
            // has been replaced.
            sb.append("  if(imgOriSrc == \"" + escapeJs(imageInfo.getUrl()) + "\"){ ");
            sb.append("    objs[i].setAttribute(\"src\",\"" + cacheUrl + "\");");
            sb.append("    objs[i].setAttribute(\"src_link\",\"" + cacheUrl + "\");");

            // Width is forced only for values from 1 to 299. For example, 120 yields width="120",
            // while 0 or 640 leave the attribute untouched.
            if (imageInfo.getWidth() < 300 && imageInfo.getWidth() > 0) {
                sb.append("    objs[i].setAttribute(\"width\",\"" + imageInfo.getWidth() + "\");");
            }

            sb.append("}}})()");
            String js = sb.toString();
            // Any exception from loadUrl is ignored, and that image simply stays unchanged.
            try {
                webView.loadUrl(js);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            KiteUtils.isWifiEnabled(context);
        }

        @Override
        protected Void doInBackground(ImageInfo... imageInfos) {
            try {
                KiteUtils.isWifiEnabled(context);
                boolean showImage = KiteUtils.showImage(context);
                // Offline mode overrides the user's image setting.
                if (isOffline) {  // 离线
                    showImage = false;
                }

                final List<ImageInfo> imgInfos = new ArrayList<ImageInfo>();
                for (ImageInfo imageInfo : imageInfos) {
                    if (imageInfo.getUrl() != null) {
                        imgInfos.add(imageInfo);
                    }
                }

                // Three or more images go to a two-thread executor; one or two are fetched in
                // sequence on the task's own thread.
                if (imgInfos.size() > 2) {
                    // Read once, so the one-minute cutoff in doWork counts from here. Items a
                    // worker reaches after that are skipped.
                    final long time = System.currentTimeMillis();
                    // The anonymous worker needs a final copy, because showImage may be reassigned
                    // above.
                    final boolean workerShowImage = showImage;

                    MultiThreadExecutor threadsExecutor = new MultiThreadExecutor(2, imgInfos, new MultiThreadExecutor.ThreadWorker() {
                        @Override
                        public void doWork(Object o) {
                            //一分钟后就不再下载
                            if (System.currentTimeMillis() - time > 60000) {
                                return;
                            }

                            ImageInfo imageInfo = (ImageInfo) o;
                            handleImageInfo(imageInfo, workerShowImage);
                        }
                    });
                    threadsExecutor.start();
                } else {
                    for (ImageInfo imageInfo : imgInfos) {
                        handleImageInfo(imageInfo, showImage);
                    }
                }
            } catch (Exception e) {
                KiteUtils.error("", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            webView.computeScroll();
            webView.requestLayout();
        }

        @Override
        protected void onProgressUpdate(ImageInfo... values) {
            super.onProgressUpdate(values);
            // Only the first value is used, because handleImageInfo publishes one ImageInfo per
            // call.
            updateImageInfoAttr(values[0]);
        }
    }
}
