/*
 * Helpers for files and content URIs: reading a URI's display name or full contents, building a
 * URI to share a File, and measuring or deleting the app's cache folders. getCacheSize and
 * clearCache use the same four places. One is the internal cache. The other three are used only
 * when external storage is mounted: the external cache, and the app's external Downloads and
 * Pictures folders. getFolderSize sums sizes recursively, deleteDirectory deletes recursively, and
 * formatFileSize turns the byte total into text.
 */
package com.fennovel.hddparent.tools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * 获取uri的文件名
     */
    public static String getFileName(Context context, Uri uri){
        // Only the display name column is requested. If the query returns no cursor or no rows,
        // the method returns an empty string.
        String[] projection = { OpenableColumns.DISPLAY_NAME };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            cursor.close();
            return fileName;
        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }


    /**
     * Reads the whole stream into memory. The result is null if the resolver gives no stream or if
     * an IOException occurs.
     */
    public static byte[] readUriBytes(Context context, Uri imageUri) {
        byte[] imageData = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream. It can also fill only part of the buffer, so
                // only bytesRead bytes are copied.
                while (-1 != (bytesRead = inputStream.read(buffer))) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                imageData = byteArrayOutputStream.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageData;
    }

    public static Uri getFileUri(Context context, File file){
        // getUriForFile throws IllegalArgumentException if the authority does not match a declared
        // FileProvider, or if the file is outside the paths configured for it.
        return  FileProvider.getUriForFile(
                context,
                "com.fennovel.qgparent.fileProvider",
                file
        );
    }


    /**
     * A null argument counts as success. Deletion is depth-first and stops at the first failure,
     * which can leave part of the tree deleted. A directory that does not exist returns false.
     */
    public  static boolean deleteDirectory(File dir) {
        if (dir == null) {
            return true;
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {  // 判断是否为文件夹
                        if (!deleteDirectory(f)) {
                            return false;
                        }
                    } else {
                        if (!deleteFile(f)) {  // 删除子文件
                            return false;
                        }
                    }
                }
            }
        }
        // This runs last because File.delete fails on a directory that still has entries.
        return deleteFile(dir);
    }

    /**
     * Returns false both when the file is missing and when deletion fails.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) {  // 判断文件是否存在
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Android 7.0（API 级别 24）及更高版本通过 FileProvider 返回 content:// URI，否则返回 file:// URI
     */
    public static Uri getUriCompat(Context context, File file){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileUtil.getFileUri(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }


    public  static String getCacheSize(Context context){
        long total = 0;

        total += getFolderSize(context.getCacheDir());


        // The external folders are counted only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            if (context.getExternalCacheDir() != null) {
                total += getFolderSize(context.getExternalCacheDir());
            }

            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (null != externalFilesDir) {
                total += getFolderSize(externalFilesDir);
            }


            File externalFilesPictureDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (null != externalFilesPictureDir) {
                total += getFolderSize(externalFilesPictureDir);
            }
        }

        return formatFileSize(total);

    }

    /**
     * Deletes the folders themselves, not only their contents. It stops at the first folder that
     * fails and returns false without trying the rest. If there is no internal cache dir and
     * external storage is not mounted, nothing is tried and the result stays false.
     */
    public static boolean clearCache(Context context) {
        boolean result = false;

        if (context.getCacheDir() != null) {
            result = deleteDirectory(context.getCacheDir());
            if (!result) {
                return false;
            }
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context.getExternalCacheDir() != null) {
                result = deleteDirectory(context.getExternalCacheDir());
                if (!result) {
                    return false;
                }
            }

            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if(null !=externalFilesDir){
                result = deleteDirectory(externalFilesDir);
                if (!result){
                    return  false ;
                }
            }


            File externalFilesPictureDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if(null !=externalFilesPictureDir){
                result = deleteDirectory(externalFilesPictureDir);
                if (!result){
                    return  false ;
                }
            }
        }
        return result;
    }

    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a plain file or on an I/O error. In that case the size is 0,
        // so passing a single file gives 0, not its length.
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }


    /**
     * The limits are 1024, 1024² and 1024³ bytes, and the value is shown with two decimals. For
     * example, 500 gives "500.00B", and 1536 gives 1536 / 1024 = "1.50KB".
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String size = "";
        if (fileSize < 1024) {
            size = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            size = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            size = df.format((double) fileSize / 1048576) + "MB";
        } else {
            size = df.format((double) fileSize / 1073741824) + "GB";
        }
        return size;
    }
}
