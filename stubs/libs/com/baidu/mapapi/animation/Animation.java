// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation.Animation): a marker animation's timing; the stand-in draws nothing.
package com.baidu.mapapi.animation;

public abstract class Animation {

    public enum RepeatMode { RESTART, REVERSE }

    long duration;
    RepeatMode repeatMode = RepeatMode.RESTART;
    int repeatCount;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** -1 repeats for ever. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
