/*
 * Logs each stage of an okdownload task with speed information: the task start, each block's
 * connection, the total length once known, overall progress with current speed, and the end cause.
 * Per-block progress and block completion do nothing, and a subclass can override any callback.
 */
package com.fennovel.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

/**
 * 下载监听，各回调默认只打日志，按需覆写
 */
public class MyDownLoadListener extends DownloadListener4WithSpeed {

    public static final String TAG = "MyDownLoadListener";

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        Log.d(TAG, "taskStart: " + task.getUrl());
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        Log.d(TAG, "connectStart: block " + blockIndex);
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        Log.d(TAG, "connectEnd: block " + blockIndex + " response " + responseCode);
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        // fromBreakpoint marks a resumed download; the suffix is added only then.
        Log.d(TAG, "infoReady: total " + info.getTotalLength() + (fromBreakpoint ? " from breakpoint" : ""));
    }

    /**
     * Left empty so per-block progress writes no log; overall progress is logged by progress.
     */
    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        // Logs the offset so far and the speed text reported by the task's SpeedCalculator.
        Log.d(TAG, "progress: " + currentOffset + " " + taskSpeed.speed());
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        // realCause may be null, so its message is appended only when present.
        Log.d(TAG, "taskEnd: " + cause + (realCause != null ? " " + realCause.getMessage() : ""));
    }
}
