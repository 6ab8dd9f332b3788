/*
 * Decides which splash screen to show at launch and keeps a self-served splash ad ready for later
 * launches. showAdvertise reads two ACache entries: the ad response, stored under the app's ad
 * code, and the local picture path, stored under the MD5 of the picture URL. Only when both exist
 * does it open FullScreenAdvertiseActivity with AD_TYPE_SELF and the ad's details. Otherwise it
 * opens the same activity with AD_TYPE_GDT and, in the background, either fetches the ad response
 * or downloads its picture, so a later launch can show the self-served ad. Network work runs on
 * the IO scheduler, and results are written to the cache on the main thread.
 */
package com.calvilor.sylario.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.calvilor.sylario.R;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.response.AdvertiseResponse;
import com.calvilor.sylario.utils.ACache;
import com.calvilor.sylario.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AdvertiseManager {

    /**
     * Base address; getAdUrl appends the position code to it.
     */
    public static final String AD_URL = "http://api.splash-ads.example/app2/api/ad/getByCode.html?code=";

    /**
     * 缓存工具
     */
    private ACache mAcache = null;
    /**
     * Used to build and start intents, and its package name selects the ad code through
     * Constants.getAdCode.
     */
    private Context context;

    public AdvertiseManager(Context context) {
        this.context = context;
        mAcache = ACache.get(context);

    }


    /**
     * 开屏广告
     */
    public void showAdvertise() {
        // The response is looked up by the ad code derived from the package name; a response that
        // has expired or was never fetched leads to the last branch.
        if (checkAdvertiseValid(Constants.getAdCode(context.getPackageName()))) {
            if (checkAdvertiePictureHasDownload()) {
                //广告信息有效，广告图片也已经下载完成，则直接显示
                Intent intent = new Intent(context, FullScreenAdvertiseActivity.class);
                intent.putExtra("type", Constants.AD_TYPE_SELF);
                AdvertiseResponse response = (AdvertiseResponse) mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
                // The image extra is the local file path saved by downloadAdvertisePicture, not
                // the remote picture URL.
                String filepath = mAcache.getAsString(StringUtils.md5(response.getData().getFilePath()));
                intent.putExtra("imgUrl", filepath);
                intent.putExtra("appName", response.getData().getAppName());
                intent.putExtra("packageName", response.getData().getPackageName());
                intent.putExtra("isApk", response.getData().isApkDownload());
                intent.putExtra("isWebpage", response.getData().isWebpage());
                intent.putExtra("url", response.getData().getUrl());
                context.startActivity(intent);
            } else {
                //广告图片下载尚未完成，则显示闪屏图
                Intent intent = new Intent(context, FullScreenAdvertiseActivity.class);
                // The response is cached but its picture is not yet on disk, so this launch shows
                // the AD_TYPE_GDT splash while the download prepares the self-served ad for the
                // next launch.
                intent.putExtra("type", Constants.AD_TYPE_GDT);
                context.startActivity(intent);
                downloadAdvertisePicture();

            }
        } else {
            //检查广告无效，则显示闪屏图
            Intent intent = new Intent(context, FullScreenAdvertiseActivity.class);
            intent.putExtra("type", Constants.AD_TYPE_GDT);
            context.startActivity(intent);
            // The fetch starts after the activity is started, so this launch does not wait for the
            // network.
            getAdvertiseByCode(Constants.getAdCode(context.getPackageName()));
        }
    }

    /**
     * 根据广告位置获取广告url
     */
    private String getAdUrl(String position) {
        return AD_URL + position;
    }

    /**
     * 判断广告位置是否有效
     */
    private boolean checkAdvertiseValid(String position) {
        // Validity comes from checkAdvertiseResponse, which only checks for a cached response
        // under the package's ad code.
        return checkAdvertiseResponse();
    }

    /**
     * 检查广告内容是否在缓存里
     */
    private boolean checkAdvertiseResponse() {
        //检查该广告位信息是否已从接口获取，如果是，则表明广告信息合法。否则不合法
        AdvertiseResponse response = (AdvertiseResponse) mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
        return response != null;
    }

    /**
     * 检查广告图片是否已经下载
     */
    private boolean checkAdvertiePictureHasDownload() {
        AdvertiseResponse response = (AdvertiseResponse) mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
        // The key is the MD5 of the remote picture URL, the same key downloadAdvertisePicture
        // writes after a successful save; response is dereferenced directly, and showAdvertise
        // calls this only after checkAdvertiseValid returned true.
        String filepath = mAcache.getAsString(StringUtils.md5(response.getData().getFilePath()));
        if (filepath != null) {
            //该广告图片已经下载并缓存到了本地
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据广告编码获取广告信息
     *
     * @param position 缓存广告信息所用的键
     */
    public void getAdvertiseByCode(final String position) {
        // The request uses the package's ad code while the response is cached under position;
        // showAdvertise passes that same ad code, so both match there.
        SylaRioAPi.getService(SylaRioService.class).getAdvertise(Constants.getAdCode(context.getPackageName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdvertiseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Nothing is cached on failure, so the next showAdvertise call fetches again.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AdvertiseResponse advertiseResponse) {
                        if (advertiseResponse != null && advertiseResponse.isSuccess()) {
                            //对广告返回结果做缓存，时间5小时
                            mAcache.put(position, advertiseResponse, 60 * 60 * 5);
                            // The download starts only after the put above, because
                            // downloadAdvertisePicture reads the picture URL back from the cache.
                            if (advertiseResponse.getData().getFilePath() != null) {
                                downloadAdvertisePicture();
                            }
                        }
                    }
                });
    }

    /**
     * 下载广告图片
     */
    public void downloadAdvertisePicture() {
        // Both callers in this class reach this only once a response is cached: onNext right after
        // its put, and showAdvertise after checkAdvertiseValid succeeded.
        final AdvertiseResponse response = (AdvertiseResponse) mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
        final String picUrl = response.getData().getFilePath();


        SylaRioAPi.getService(SylaRioService.class).downFile(picUrl)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        FileOutputStream fos = null;
                        try {
                            // Every ad picture goes to the same file in an "advertise" folder on
                            // external storage, so a new download replaces the previous picture.
                            String dirName = Environment.getExternalStorageDirectory() + File.separator + "advertise" + File.separator;
                            File dir = new File(dirName);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File pic = new File(dir, "dt_splash.png");
                            fos = new FileOutputStream(pic);
                            InputStream is = responseBody.byteStream();
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            is.close();
                            fos.close();
                            return pic.getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null result marks a failed save; the filter below drops it, so no
                            // path is cached and the next launch tries the download again.
                            return null;
                        } finally {
                            // closeQuietly accepts null and swallows close errors, so both streams
                            // are released on the exception path too.
                            IOUtils.closeQuietly(responseBody);
                            IOUtils.closeQuietly(fos);
                        }
                    }
                }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return s != null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String filepath) {
                        // Keyed by the MD5 of the picture URL, which is what
                        // checkAdvertiePictureHasDownload reads; it lives 18000 seconds, like the
                        // response.
                        mAcache.put(StringUtils.md5(picUrl), filepath, 60 * 60 * 5);
                    }
                });
    }

    /**
     * 获取广告显示条件
     */
    public static int getAdShowCondition(Context context) {
        // Static, so it reads the ad_show_condition integer resource without needing a manager
        // instance.
        return context.getResources().getInteger(R.integer.ad_show_condition);
    }
}
