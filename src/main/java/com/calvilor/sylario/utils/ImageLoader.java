/*
 * Wraps Glide for rounded, plain and uncached display, and keeps a download cache in the
 * DOWNLOAD_DIR directory from CacheUtils. getDownloadFile fills that cache, getCacheSize adds its
 * size to Glide's disk cache size, and cleanCache empties both plus Glide's memory cache.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片加载（Glide）、图片下载和缓存
 */
public class ImageLoader {

    /**
     * Shared by getDownloadFile, getCacheSize and cleanCache; renaming it strands files already
     * downloaded.
     */
    private static final String DOWNLOAD_DIR = "download";

    /**
     * 加载成圆角图片，加载中和失败时显示 placeholder
     */
    public static void load(String path, int placeholder, ImageView imageView) {
        // RoundCorner is built per call with this view's context to read the screen density.
        Glide.with(imageView.getContext()).load(path).placeholder(placeholder).error(placeholder)
                .transform(new RoundCorner(imageView.getContext())).into(imageView);
    }

    /**
     * 加载原图，不做圆角（GIF 会动）
     */
    public static void loadNoRoundCorner(String path, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext()).load(path).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * 同 loadNoRoundCorner，但不走缓存：同一路径的文件会被覆盖
     */
    public static void loadNoRoundNoMemoryCorner(String path, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext()).load(path).placeholder(placeholder).error(placeholder)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * 把图片下载到缓存目录，已下载过的直接给出；本地文件原样给出
     */
    public static Observable<File> getDownloadFile(final Context context, final String url) {
        // No scheduler is set here, so the network copy blocks whichever thread the caller
        // subscribes on.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File file = new File(url);
                    if (!file.isFile()) {
                        // The cache file is named by the hex of url.hashCode(), e.g. a hash of 255
                        // gives ff; an existing file counts as already downloaded.
                        file = new File(CacheUtils.getCacheDirectory(context, false, DOWNLOAD_DIR), Integer.toHexString(url.hashCode()));
                        if (!file.isFile()) {
                            // Downloading into a .part file and renaming only afterwards means an
                            // interrupted download never leaves a file under the final name for
                            // the isFile check to accept.
                            File part = new File(file.getPath() + ".part");
                            // Connect and read timeouts are 15 and 30 seconds.
                            org.apache.commons.io.FileUtils.copyURLToFile(new URL(url), part, 15000, 30000);
                            if (!part.renameTo(file)) {
                                throw new IOException("rename failed: " + file);
                            }
                        }
                    }
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 算出缓存大小显示在 textView 上
     */
    public static void getCacheSize(final Context context, final TextView textView) {
        final Context app = context.getApplicationContext();
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(org.apache.commons.io.FileUtils.sizeOfDirectory(getGlideCacheDir(app))
                        + org.apache.commons.io.FileUtils.sizeOfDirectory(CacheUtils.getCacheDirectory(app, false, DOWNLOAD_DIR)));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long size) {
                // observeOn put this on the main thread, so updating textView is allowed.
                textView.setText(Formatter.formatFileSize(app, size));
            }
        });
    }

    /**
     * 清空图片缓存，要在后台线程调用
     */
    public static void cleanCache(Context context) {
        final Context app = context.getApplicationContext();
        // clearDiskCache does disk I/O and belongs off the main thread, while Glide requires
        // clearMemory on the main thread, hence the post below.
        Glide.get(app).clearDiskCache();
        org.apache.commons.io.FileUtils.deleteQuietly(CacheUtils.getCacheDirectory(app, false, DOWNLOAD_DIR));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearMemory();
            }
        });
    }

    private static File getGlideCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        // mkdirs makes sure sizeOfDirectory is given a directory that exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * 圆角
     */
    private static class RoundCorner extends BitmapTransformation {

        /**
         * 6 dp converted to pixels; at density 3.0 that is 18 px.
         */
        private final float radius;

        RoundCorner(Context context) {
            super(context);
            radius = 6 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output keeps the source size and ignores outWidth and outHeight; ARGB_8888
            // leaves the cut corners transparent.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is in Glide's cache key, so results for different densities are cached
            // apart.
            return "RoundCorner" + radius;
        }
    }
}
