/*
 * Wraps Universal Image Loader with several loader instances, chosen by ImageType, over two cache
 * directories under the app cache: a system one and a temporary one. init must run before any
 * loader is used, so each public load, path or clearCache method calls it first. init creates the
 * directories, builds the temporary, detail and start-page loaders from one shared config, and
 * finally sets up the library's singleton loader as the system loader. Display options are also
 * chosen per type, and the clear methods measure and trim the temporary directory.
 */
package com.teltera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.teltera.util.FileUtils;
import com.teltera.util.KiteUtils;

import java.io.File;
import java.io.IOException;

public class KiteImageLoader {

    /**
     * Options used for every DRAWABLE load: cached in memory and on disc, with EXIF orientation
     * honoured.
     */
    public static DisplayImageOptions    enterOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();

    /**
     * Created eagerly; no loaders exist until init runs.
     */
    private static KiteImageLoader       kiteImageLoader = new KiteImageLoader();

    /**
     * Volatile because init reads it outside the lock. It is set last, so a non-null value means
     * the directories and all loaders are ready.
     */
    private volatile ImageLoader         sysImageLoader;
    /**
     * The detail, tmp and start-page loaders are anonymous subclasses, so they are separate
     * instances from the library singleton held in sysImageLoader.
     */
    private ImageLoader                  detailImageLoader;
    private ImageLoader                  tmpImageLoader;
    private ImageLoader                  startPageImageLoader;

    /**
     * 系统缓存值
     */
    private File                         sysCacheDir;
    /**
     * Null when the directory could not be created; the tmp config then sets no disc cache of its
     * own.
     */
    private File                         tmpCacheDir;

    public static KiteImageLoader getInstance() {
        return kiteImageLoader;
    }

    /**
     * Builds one config and initialises the start-page, detail and tmp loaders with it, so all
     * three share the same memory cache and disc cache objects. The memory cache is 5 MB under low
     * memory and 15 MB otherwise, that is 15 * 1024 * 1024 = 15,728,640 bytes.
     */
    private void buildTmpImageLoader(Context context) {
        boolean lowMemory = KiteUtils.isLowMemory();
        int memoryCacheSizeMB = lowMemory ? 5 : 15;

        ImageLoaderConfiguration config;
        if (tmpCacheDir == null) {
            config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                    // max width, max height
                    .threadPoolSize(3)
                    // 线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LRULimitedMemoryCache(memoryCacheSizeMB * 1024 * 1024))
                    .imageDownloader(new BaseImageDownloader(context))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
                    .build();
        } else {
            // With a tmp directory, the disc cache is unlimited: the size and file count below give
            // way to it, and clearExpiredDisk trims it. Files are named by the URI hash code.
            config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                    // max width, max height
                    .threadPoolSize(3)
                    // 线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LRULimitedMemoryCache(memoryCacheSizeMB * 1024 * 1024))
                    .discCache(new UnlimitedDiscCache(tmpCacheDir))
                    .discCacheSize(60 * 1024 * 1024)
                    .discCacheFileCount(5000)
                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用URI的hashCode作为文件名
                    .imageDownloader(new BaseImageDownloader(context))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
                    .build();
        }

        // A loader initialised earlier is destroyed first, so its engine stops before the
        // replacement takes over.
        if (startPageImageLoader != null) {
            startPageImageLoader.destroy();
        }
        startPageImageLoader = new ImageLoader() {};
        startPageImageLoader.init(config);

        if (detailImageLoader != null)
            detailImageLoader.destroy();
        detailImageLoader = new ImageLoader() {};
        detailImageLoader.init(config);

        if (tmpImageLoader != null) {
            tmpImageLoader.destroy();
        }
        // The tmp loader is destroyed and re-initialised on every rebuild.
        tmpImageLoader = new ImageLoader() {};
        tmpImageLoader.init(config);
    }

    /**
     * Deletes the direct children of d whose last-modified time is older than filterTimeMS; a
     * value of zero selects every child. It does not recurse, and a null directory or a failed
     * listing returns without logging. Example: with a cutoff of now minus 21 days, a file
     * modified 30 days ago is deleted and one modified yesterday stays.
     */
    public static void deleteDirectory(File d, long filterTimeMS) {
        int delCnt = 0;
        if (d == null) {
            return;
        }
        try {
            File[] array = d.listFiles();
            if (array == null) {
                return;
            }
            File f;
            for (int i = 0, length = array.length; i < length; i++) {
                f = array[i];
                if (filterTimeMS == 0 || f.lastModified() < filterTimeMS) {
                    f.delete();
                    delCnt++;
                }
            }
            KiteUtils.info("done deleteDirectory:" + delCnt);
        } catch (Exception e) {
            // Errors are logged with the directory path and are not rethrown.
            KiteUtils.error(d.getAbsolutePath(), e);
        }
    }

    /**
     * Caches on disc only: cacheOnDisc is true and cacheInMemory is false.
     */
    private DisplayImageOptions getDefaultDisplayImageOptions(Drawable loadfailDrawable) {
        return getDisplayImageOptions(true, false, loadfailDrawable);
    }
    
    /**
     * Resolves <cache>/images/<namespace>, preferring the external cache and falling back to the
     * internal cache when the external one is unavailable. For example, getDirectory(ctx, "tmp")
     * gives .../images/tmp. Returns null when the directory is missing and cannot be created.
     */
    public static File getDirectory(Context context, String namespace) {
        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null)
            appCacheDir = context.getCacheDir();
        File dir = new File(appCacheDir.toString() + "/images/" + namespace);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                KiteUtils.error("create path " + dir + " failed");
                dir = null;
            }
        }
        return dir;
    }

    /**
     * Uses power-of-two subsampling and ARGB_8888 decoding, and shows the given drawable when
     * loading fails.
     */
    private DisplayImageOptions getDisplayImageOptions(boolean cacheOnDisc, boolean cacheInMemory,
            Drawable loadfailDrawable) {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(cacheInMemory).cacheOnDisc(cacheOnDisc)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(loadfailDrawable).build();
    }

    /**
     * USER_PROFILE, DRAWABLE, START_PAGE and HOT_SITE_CAT go to the system loader, HTML goes to
     * the detail loader, and TOPIC, ARTICLE_ABSTRACT, COMMENT and TUIKAN go to the tmp loader.
     * Before init has run, the fields are null.
     */
    private ImageLoader getImageLoader(ImageType imageType) {
        if (imageType == ImageType.USER_PROFILE || imageType == ImageType.DRAWABLE
                || imageType == ImageType.START_PAGE || imageType == ImageType.HOT_SITE_CAT) {
            return sysImageLoader;
        } else if (imageType == ImageType.START_PAGE) {
            return startPageImageLoader;
        } else if (imageType == ImageType.HTML) {
            return detailImageLoader;
        } else {
            return tmpImageLoader;
        }
    }

    /**
     * Same as getDisplayImageOptions, but displays through RoundCornerBitmapDisplayer, which
     * rounds each bitmap with the given corner value as it is shown.
     */
    private DisplayImageOptions getRoundDisplayImageOptions(boolean cacheOnDisc,
            boolean cacheInMemory, int round, Drawable loadfailDrawable) {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(cacheInMemory).cacheOnDisc(cacheOnDisc)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundCornerBitmapDisplayer(round))
                .showImageOnFail(loadfailDrawable).build();
    }

    /**
     * Uses a corner value of 50 here and 45 for topics below; both cache in memory and on disc.
     */
    private DisplayImageOptions getRoundSiteDisplayImageOptions(Drawable loadfailDrawable) {
        return getRoundDisplayImageOptions(true, true, 50, loadfailDrawable);
    }

    private DisplayImageOptions getRoundTopicDisplayImageOptions(Drawable loadfailDrawable) {
        return getRoundDisplayImageOptions(true, true, 45, loadfailDrawable);
    }

    private DisplayImageOptions getTopicDisplayImageOptions(Drawable loadfailDrawable) {
        return getDisplayImageOptions(true, true, loadfailDrawable);
    }

    private DisplayImageOptions getUserProfileDisplayImageOptions(Drawable loadfailDrawable) {
        return getDisplayImageOptions(true, true, loadfailDrawable);
    }

    /**
     * Returns early once sysCacheDir is set, so if the system directory failed to be created, each
     * later call retries.
     */
    private void initDir(Context context) {
        if (sysCacheDir != null) {
            return;
        }
        rebuildDir(context);
    }

    /**
     * Re-resolves both directories every time, recreating them if they were deleted; either field
     * may become null when creation fails.
     */
    private void rebuildDir(Context context) {
        sysCacheDir = getDirectory(context, "system");
        tmpCacheDir = getDirectory(context, "tmp");
        if (sysCacheDir != null)
            KiteUtils.info("init sysCacheDir:" + sysCacheDir.getAbsolutePath());
        if (tmpCacheDir != null)
            KiteUtils.info("init tmpCacheDir:" + tmpCacheDir.getAbsolutePath());
    }

    /**
     * Empties both caches of the loader that serves imageType. Because the tmp, detail and
     * start-page loaders share one config, clearing any of them clears the caches of the others.
     */
    public void clearCache(ImageType imageType, Context context) {
        init(context);
        ImageLoader imageLoader = getImageLoader(imageType);
        imageLoader.clearDiscCache();
        imageLoader.clearMemoryCache();
    }

    /**
     * Deletes every file in the tmp directory, recreates the directory, then rebuilds the three
     * non-system loaders so they bind to it again. Failures are logged, not thrown.
     */
    public void clearDiskCache(Context ctx) {
        try {
            rebuildDir(ctx);
            deleteDirectory(tmpCacheDir, 0);
            rebuildDir(ctx);
            getDiskCacheSize(ctx);
            buildTmpImageLoader(ctx);
        } catch (Exception e) {
            KiteUtils.error("clearDiskCache", e);
        }
    }

    /**
     * Trims the tmp directory only when it holds at least 500 MB, counted as bytes / 1,000,000.
     * For example, 600,000,000 bytes gives 600 and triggers a trim, while 499,999,999 gives 499
     * and does not. The trim removes files last modified more than 21 days ago.
     */
    public void clearExpiredDisk(Context context) {
        try {
            rebuildDir(context);
            long size = (FileUtils.getDirSize(tmpCacheDir)) / 1000000;
            KiteUtils.info("clearExpiredDisk size=" + size);
            if (size >= 500) {// 500 mb
                // 21 days is 1,814,400,000 ms, which still fits in an int before it is widened to
                // long.
                long filterTimeMS = System.currentTimeMillis() - 21 * 24 * 60 * 60 * 1000;
                deleteDirectory(tmpCacheDir, filterTimeMS);
                KiteUtils.info("done clearExpiredDisk size=" + size);
            }
        } catch (Exception e) {
            KiteUtils.fatal(context, e);
        }
    }
    
    /**
     * Returns the formatted size of the tmp directory, or "0KB" when it is empty or any exception
     * occurs; the system directory is measured only for the log. If either directory field is null
     * on entry, the fixed error text is returned before any rebuild.
     */
    public String getDiskCacheSize(Context context) {
        if (tmpCacheDir == null || sysCacheDir == null) {
            return "SDCard无效";
        }
        String str = "0KB";
        try {
            rebuildDir(context);
            final long tmpSize = FileUtils.getDirSize(tmpCacheDir);
            final long sysSize = FileUtils.getDirSize(sysCacheDir);

            // 只统计临时缓存
            long sum = tmpSize;
            KiteUtils.info("sysCacheDir:" + sysSize + " tmp:" + tmpSize);
            str = sum > 0 ? FileUtils.formatFileSize(sum) : "0KB";
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * Checks only the disc cache of the type's loader and downloads nothing; null means no cached
     * file exists.
     */
    public String getPath(final String url, final Context context, ImageType imageType) {
        init(context);
        File result = getImageLoader(imageType).getDiscCache().get(url);
        if (result != null && result.exists()) {
            KiteUtils.info("load_image set cache " + result.getAbsolutePath());
            return result.getAbsolutePath();
        }
        return null;
    }

    /**
     * True only when both cache directories were created.
     */
    public boolean hasExternalStorage(Context context) {
        init(context);
        return sysCacheDir != null && tmpCacheDir != null;
    }

    /**
     * Double-checked initialisation: the unlocked null check skips the lock on the common path,
     * and the second check inside the lock stops two threads from both building. A null context
     * falls back to KiteUtils.mainActivity.
     */
    public void init(Context context) {
        if (sysImageLoader != null) {
            return;
        }
        if (context == null) {
            context = KiteUtils.mainActivity;
        }
        synchronized (this) {
            if (sysImageLoader != null) {
                return;
            }
            // The directories come first, because each config depends on whether its directory
            // exists.
            initDir(context);
            ImageLoaderConfiguration config;
            // The system loader has a 1 MB memory cache. When its directory exists, the disc cache
            // there is unlimited; the size and file count below give way to it.
            if (sysCacheDir == null) {
                config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                        // max width, max height
                        .threadPoolSize(3)
                        // 线程池内加载的数量
                        .threadPriority(Thread.NORM_PRIORITY - 1)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LRULimitedMemoryCache(1024 * 1024))
                        .imageDownloader(new BaseImageDownloader(context))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
                        .build();
            } else {
                config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                        // max width, max height
                        .threadPoolSize(3)
                        // 线程池内加载的数量
                        .threadPriority(Thread.NORM_PRIORITY - 1)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LRULimitedMemoryCache(1024 * 1024))
                        .discCache(new UnlimitedDiscCache(sysCacheDir))
                        .discCacheSize(2 * 1024 * 1024)
                        .discCacheFileCount(1000)
                        .discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用URI的hashCode作为文件名
                        .imageDownloader(new BaseImageDownloader(context))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
                        .build();
            }
            // Initialize ImageLoader with configuration.
            buildTmpImageLoader(context);
            // The library singleton becomes the system loader and is published last, after the
            // other loaders exist, so readers of the volatile field see a fully built state.
            ImageLoader instance = ImageLoader.getInstance();
            instance.init(config);
            sysImageLoader = instance;
        }
    }

    /**
     * Checks the cache without using the network: true needs both a successful decode from cache
     * and an existing disc file. Any Throwable counts as false. The deny flag set here stays on
     * the shared loader until another call changes it.
     */
    public boolean isExists(String uri, Context ctx, ImageType imageType) {
        boolean isExists = false;
        try {
            init(ctx);
            ImageLoader imageLoader = getImageLoader(imageType);
            imageLoader.denyNetworkDownloads(true);
            Bitmap result = imageLoader.loadImageSync(uri, getDisplayImageOptions(imageType, null));
            if (result == null) {
                return false;
            }

            File image = imageLoader.getDiscCache().get(uri);
            if (image != null && image.exists()) {
                isExists = true;
                KiteUtils.info("load_image set cache " + image.getAbsolutePath());
            }
        } catch (Throwable e) {
            KiteUtils.warn(e.getMessage());
        }
        return isExists;
    }

    /**
     * Displays the image asynchronously into iv with the type's options; defaultDrawable is shown
     * on failure. The network flag is set on every call because it persists on the shared loader
     * and would otherwise carry over from the previous caller.
     */
    public void load(final String url, ImageView iv, ImageType imageType, boolean denyNetworkDownloads,
            Drawable defaultDrawable) {
        final Context context = iv.getContext();
        init(context);
        ImageLoader imageLoader = getImageLoader(imageType);
        if (denyNetworkDownloads) {
            imageLoader.denyNetworkDownloads(true);
        } else {
            // true的话屏蔽网络获取
            imageLoader.denyNetworkDownloads(false);
        }
        imageLoader.displayImage(url, iv, getDisplayImageOptions(imageType, defaultDrawable));
    }

    /**
     * Blocks the calling thread until the image is decoded; any Throwable gives null.
     */
    public Bitmap loadSync(Context context, String uri, ImageType imageType, boolean denyNetworkDownloads) {
        init(context);

        ImageLoader imageLoader = getImageLoader(imageType);
        if (denyNetworkDownloads) {
            imageLoader.denyNetworkDownloads(true);
        } else {
            // true的话屏蔽网络获取
            imageLoader.denyNetworkDownloads(false);
        }
        DisplayImageOptions options = getDisplayImageOptions(imageType, null);
        Bitmap result = null;
        try {
            result = imageLoader.loadImageSync(uri, options);
        } catch (Throwable e) {
            KiteUtils.warn("loadImageSync failed load " + uri);
        }
        return result;
    }

    /**
     * Loads synchronously, then returns the path of the disc-cache file. Returns null if decoding
     * failed or if no file exists after the save attempt.
     */
    public String loadSyncWithPath(Context context, String uri, ImageType imageType, boolean denyNetworkDownloads) {
        init(context);

        ImageLoader imageLoader = getImageLoader(imageType);
        if (denyNetworkDownloads) {
            imageLoader.denyNetworkDownloads(true);
        } else {
            // true的话屏蔽网络获取
            imageLoader.denyNetworkDownloads(false);
        }
        Bitmap result = imageLoader.loadImageSync(uri, getDisplayImageOptions(imageType, null));
        if (result == null) {
            KiteUtils.info("loadImageSync " + uri + " result null");
            return null;
        }

        // The returned file may not exist yet, so exists() is checked both before and after
        // saving.
        File image = imageLoader.getDiscCache().get(uri);
        try {
            // A synchronous load of the served loader stays in memory, so it is written here.
            if (image != null && !image.exists()) {
                imageLoader.getDiscCache().save(uri, result);
            }
        } catch (IOException e) {
            KiteUtils.error("save " + uri, e);
        }
        if (image != null && image.exists()) {
            KiteUtils.info("load_image set cache " + image.getAbsolutePath());
            return image.getAbsolutePath();
        }
        return null;
    }

    /**
     * Prefetches into the type's caches with the network allowed and a listener that does nothing,
     * so no view is updated.
     */
    public void load(final String url, Context ctx, ImageType imageType) {
        init(ctx);
        ImageLoader imageLoader = getImageLoader(imageType);
        imageLoader.denyNetworkDownloads(false);
        imageLoader.loadImage(url, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
    }

    /**
     * TOPIC and USER_PROFILE cache in memory and on disc, and DRAWABLE uses the shared
     * enterOptions and ignores defaultDrawable. Every other type caches on disc only.
     */
    private DisplayImageOptions getDisplayImageOptions(ImageType imageType, Drawable defaultDrawable) {
        DisplayImageOptions result;
        if (imageType == ImageType.TOPIC) {
            result = getTopicDisplayImageOptions(defaultDrawable);
        } else if (imageType == ImageType.USER_PROFILE) {
            result = getUserProfileDisplayImageOptions(defaultDrawable);
        } else if (imageType == ImageType.HOT_SITE_CAT) {
            result = getDefaultDisplayImageOptions(defaultDrawable);
        } else if (imageType == ImageType.TUIKAN) {
            result = getDefaultDisplayImageOptions(defaultDrawable);
        } else if (imageType == ImageType.HTML) {
            result = getDefaultDisplayImageOptions(defaultDrawable);
        } else if (imageType == ImageType.DRAWABLE) {
            result = enterOptions;
        } else
            result = getDefaultDisplayImageOptions(defaultDrawable);
        return result;
    }

    /**
     * Rounds the corners when a bitmap is shown, not when it is decoded, so the cached bitmaps
     * keep their original corners.
     */
    private class RoundCornerBitmapDisplayer implements BitmapDisplayer {

        private final int corner;

        public RoundCornerBitmapDisplayer(int corner) {
            this.corner = corner;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(KiteUtils.toRoundCorner(bitmap, corner));
        }
    }
}
