// Stand-in for Agora RTC SDK (io.agora.rtc): where a custom video source pushes its frames.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    /**
     * Byte-array frames only; the SDK also takes byte-buffer and texture frames.
     */
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
