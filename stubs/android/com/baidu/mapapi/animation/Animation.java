// Stand-in for the Baidu Map SDK's marker Animation (the SDK is not served by any registry):
// duration and repetition are taken and dropped; nothing is drawn.
package com.baidu.mapapi.animation;

public abstract class Animation {

    public void setDuration(long duration) {
    }

    public void setRepeatCount(int count) {
    }

    public void setRepeatMode(RepeatMode mode) {
    }

    public enum RepeatMode {
        RESTART
    }
}
