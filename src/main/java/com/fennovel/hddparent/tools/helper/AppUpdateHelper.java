/*
 * Downloads an update package with OkDownload, reports to an IOnUpdatingListener, and can launch
 * the system installer for the file. initTask must run before startTask and builds a task that
 * writes to a fixed file name in the app's external Downloads directory. startTask uses the task
 * tag as a running flag. An untagged task is enqueued with a listener that reports progress,
 * completion or failure, and a tagged one is cancelled. taskEnd clears the tag, and cancel stops
 * the task and drops both task and listener.
 */
package com.fennovel.hddparent.tools.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.interfaces.IOnUpdatingListener;
import com.fennovel.hddparent.tools.utils.FileUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.network.MyDownLoadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;

/**
 * 下载并安装新版本
 */

public class AppUpdateHelper {

    /**
     * Used for the download directory, the string resources, the file Uri and starting the
     * installer.
     */
    public Context mContext;

    public IOnUpdatingListener listener;
    public DownloadTask task;

    public AppUpdateHelper(Context context, IOnUpdatingListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Also drops the listener, so a download still winding down no longer reports to the UI.
     * initTask must run again before the next startTask.
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (listener != null) {
            listener = null;
        }
    }


    public void initTask(String downLoadUrl) {
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "hedingding.apk");
        // Progress callbacks are throttled to one per 16 ms at most.
        // setPassIfAlreadyCompleted(false) makes a file that was already downloaded be fetched
        // again instead of ending at once as completed.
        task =  new DownloadTask
                .Builder(downLoadUrl, file)
                .setMinIntervalMillisCallbackProcess(16)
                .setPassIfAlreadyCompleted(false)
                .build();
    }

    /**
     * 开始下载
     */
    public void startTask() {
        if (task == null) {
            Log.e("AppUpdateHelper", "startTask: DownloadTask no initialize.call initTask() before startTask().");
            return;
        }

        // A non-null tag means a download from an earlier startTask has not reached taskEnd yet,
        // so a second call acts as a toggle that cancels it.
        boolean started = task.getTag() != null;
        if (started) {
            //任务已启动，则取消任务
            task.cancel();
        } else {
            task.enqueue(new MyDownLoadListener() {

                // Stays 0 until infoReady supplies the length, and the progress formula treats 0
                // as unknown.
                public long totalLength;

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                    super.infoReady(task, info, fromBreakpoint, model);
                    totalLength = info.getTotalLength();
                }

                @Override
                public void progress(@NonNull DownloadTask task, long sofarLength, @NonNull SpeedCalculator taskSpeed) {
                    // For example, 2,500,000 of 10,000,000 bytes gives 25.0, which is reported as
                    // 25. An unknown length (0) is reported as 0.
                    float progress = totalLength > 0 ? (sofarLength / (float) totalLength) * 100 : 0;
                    Log.d("AppUpdateHelper", "progress: " + progress);
                    if (listener != null) {
                        listener.onDownloadProgress(sofarLength, totalLength, (int) progress);
                    }
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                    // Once cancel has dropped the listener, nothing is reported, but the tag below
                    // is still cleared.
                    if (listener != null) {
                        // Only COMPLETED hands over the file. Every other cause, cancellation
                        // included, goes to the failure dialog with the exception's message or a
                        // fixed fallback text.
                        if (cause == EndCause.COMPLETED) {
                            listener.onDownloadComplete(task.getFile());
                        } else {
                            Log.d("AppUpdateHelper", "taskEnd: ERROR " + (realCause != null ? realCause.getMessage() : "unknown exception"));
                            listener.showUpdateFailedDialog(realCause != null ? realCause.getMessage() : "unknown exception");
                        }
                    }
                    // Clearing the tag lets the next startTask start a new download rather than
                    // cancel.
                    task.setTag(null);
                }
            });
        }
        // Marks the task as started, so the next startTask cancels it instead of enqueuing it a
        // second time.
        task.setTag("task_started_mark");
    }

    /**
     * 安装新版本
     * @param file 安装包文件
     */
    public void installApk(File file) {
        // A missing file only shows a short toast, and no installer is opened.
        if (!file.exists()) {
            ToastUtil.showShort(mContext.getResources().getString(R.string.helper_not_found_install_package));
            return;
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri = FileUtil.getUriCompat(mContext,file);
        // FLAG_ACTIVITY_NEW_TASK lets the installer start even when mContext is not an Activity.
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Uri permission grants are added only from API 24 on, where another app opening this
        // file depends on granted Uri permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // This MIME type is what routes the intent to the system package installer.
        installApkIntent.setDataAndType(apkUri,
                "application/vnd.android.package-archive");
        mContext.startActivity(installApkIntent);
    }
}
