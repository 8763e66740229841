// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
