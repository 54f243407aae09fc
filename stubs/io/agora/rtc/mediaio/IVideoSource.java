// Stand-in for Agora RTC SDK (io.agora.rtc): a custom video source; the engine initialises it when set, starts it while in a channel, stops it on leaving.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
