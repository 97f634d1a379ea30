package com.fennovel.hddparent.tools.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fennovel.hddparent.tools.utils.FileUtil;

import java.io.File;

/**
 * 头像选择：相册（4001）、拍照（4002，写入 getSourceUri()）、裁剪（4003，写入 getOutputUri()）。
 * 结果由 Activity 的 onActivityResult 按这三个请求码处理。文件放在应用外部 Pictures 目录，
 * 经 FileProvider com.fennovel.qgparent.fileProvider 共享给相机和裁剪应用。
 */
public class ProfilePictureHelper {

    public static final int REQUEST_CODE_ALBUM = 4001;
    public static final int REQUEST_CODE_CAMERA = 4002;
    public static final int REQUEST_CODE_CROP = 4003;

    public Activity activity;
    public Uri sourceUri;
    public Uri outputUri;

    public ProfilePictureHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相册选图
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 打开相机拍照，照片写入 getSourceUri()
     */
    public void openCamera() {
        sourceUri = FileUtil.getUriCompat(activity, pictureFile("profile_picture_source.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
        grantTo(intent, sourceUri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 把 uri 指向的图片裁剪为 1:1，结果写入 getOutputUri()
     */
    public void startCrop(Uri uri) {
        outputUri = FileUtil.getUriCompat(activity, pictureFile("profile_picture_crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        grantTo(intent, outputUri);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    /**
     * 应用外部 Pictures 目录下的文件
     */
    public File pictureFile(String name) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * 让接收方可以读写 intent 的 data 与 uri（uri 放进 ClipData 才会随 intent 授权）
     */
    public void grantTo(Intent intent, Uri uri) {
        intent.setClipData(ClipData.newRawUri("output", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
