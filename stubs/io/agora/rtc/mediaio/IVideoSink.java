// Stand-in for Agora RTC SDK (io.agora.rtc): a custom renderer for a remote video.
package io.agora.rtc.mediaio;

public interface IVideoSink {
    void onDispose();

    int getBufferType();

    int getPixelFormat();
}
