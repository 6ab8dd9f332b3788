/*
 * Starts a camera or gallery request from an Activity and turns the result into a local file path
 * for a GetPhotoListener. The camera target path is kept in a static field between
 * getAvatarFromCamera and onActivityResult, so both must run in the same process. Gallery picks
 * are copied from their content URI into a new file under the album cache folder.
 */
package com.calvilor.sylario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选图，结果在 Activity 的 onActivityResult 里交给 {@link #onActivityResult}
 */
public class CameraUtils {

    public static final int REQUEST_CAMERA = 0x101;
    public static final int REQUEST_ALBUM = 0x102;

    /** 拍照存放的文件，拍照返回前不变 */
    private static String cameraPath;

    public interface GetPhotoListener {
        /**
         * @param avatarPath 拿到的图片文件路径
         */
        void onGetPhoto(String avatarPath);
    }

    /**
     * 打开相机拍照
     */
    public static void getAvatarFromCamera(Activity activity) {
        // The file name is the current time in milliseconds, giving a new file for each shot.
        File file = new File(CacheUtils.getCacheDirectory(activity, true, "camera"), System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开相册选图
     */
    public static void getAvatarFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 处理拍照或选图的结果：拿到图片时把文件路径交给 listener，别的请求不管
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data, GetPhotoListener listener) {
        // Cancelled or failed results are dropped without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera writes to the file given in EXTRA_OUTPUT, so the file's existence is the
            // check that a photo was taken.
            if (cameraPath != null && new File(cameraPath).isFile()) {
                listener.onGetPhoto(cameraPath);
            }
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // 相册给的是 content:// 地址，复制成本地文件
            File file = new File(CacheUtils.getCacheDirectory(context, true, "album"), String.valueOf(System.currentTimeMillis()));
            try {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                try {
                    // Commons IO's copyInputStreamToFile creates parent folders as needed and
                    // overwrites the target.
                    org.apache.commons.io.FileUtils.copyInputStreamToFile(in, file);
                } finally {
                    in.close();
                }
                // The listener runs only after the copy succeeds; an IOException skips it.
                listener.onGetPhoto(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
