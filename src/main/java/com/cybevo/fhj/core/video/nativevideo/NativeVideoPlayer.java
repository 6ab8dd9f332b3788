/*
 * Contract for a native video player. Callers configure it through setters and listener
 * registration, open a source, and drive it with play, pause, seek, stop, reset and release. Three
 * nested listener interfaces carry events back: size and surface readiness, the playback
 * lifecycle, and seek and buffer progress. Getters expose position, duration, buffering, bitrate,
 * state and video info.
 */
package com.cybevo.fhj.core.video.nativevideo;

import com.cybevo.fhj.core.video.info.VideoInfo;
import java.util.List;
import java.util.Map;

public interface NativeVideoPlayer {
    interface ResizeListener {
        void onSizeChanged(int width, int height);
        void onSurfaceReady();
    }
    interface PlaybackListener {
        void onStarted();
        void onPrepared();
        void onProgress(long progress, long duration);
        void onCompletion();
        void onError();
    }
    interface SeekListener {
        void onSeekRange(long start, int end);
        void onBufferUpdate(long progress, int percent);
        void onTimeUpdate(long progress, long duration);
        void onSeekComplete();
    }

    void setAutoPlay(boolean isAuto);
    void setStartPosition(long time);
    void setSeekListener(SeekListener listener);
    void setResizeListener(ResizeListener listener);
    void setFullscreenListener(FullscreenListener listener);
    void setExtras(Map<String, Object> extras);
    /**
     * Takes the source URL plus a separate h5Url, two int timeouts, header strings, a sign value,
     * an initial seek position and the canQ flag, and reports its outcome as a boolean.
     */
    boolean open(String url, String h5Url, int timeoutMS, int connectMS, List<String> headers, String sign, long seekPos, boolean canQ);
    void setLooping(boolean loop);
    void setBitrate(long bitrate);
    void reset();
    void play();
    void pause();
    void stop();
    void release();
    void setMuted(boolean mute);
    void setControlsVisible(boolean show);
    void setCached(boolean cache);
    long getCurrentPosition();
    long getDuration();
    long getBufferedPosition();
    long getBitrate();
    int getState();
    long getBufferedBytes();
    boolean isPlaying();
    boolean isReady();
    void seekTo(long time);
    VideoInfo getVideoInfo();

    Renderer getRenderer();
}
