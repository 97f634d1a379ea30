/*
 * Receives download progress (bytes so far, total bytes, percent), the finished file, or a failure
 * message.
 */
package com.fennovel.hddparent.interfaces;

import java.io.File;

/**
 * 新版本安装包的下载进度、完成和失败。
 */
public interface IOnUpdatingListener {
    void onDownloadProgress(long soFar, long total, int percent);

    void onDownloadComplete(File file);

    void showUpdateFailedDialog(String message);
}
