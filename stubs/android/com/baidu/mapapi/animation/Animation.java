// Stand-in for the Baidu Map SDK's marker Animation (the SDK is not served by any registry):
// duration and repetition are kept; nothing is drawn.
package com.baidu.mapapi.animation;

public abstract class Animation {

    long mDuration;
    int mRepeatCount;
    RepeatMode mRepeatMode = RepeatMode.RESTART;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setRepeatCount(int count) {
        mRepeatCount = count;
    }

    public void setRepeatMode(RepeatMode mode) {
        mRepeatMode = mode;
    }

    public enum RepeatMode {
        RESTART, REVERSE
    }
}
