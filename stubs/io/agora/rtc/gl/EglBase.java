// Stand-in for Agora RTC SDK (io.agora.rtc): EGL wrapper; only its shared-context type is used (the stand-in never creates EGL).
package io.agora.rtc.gl;

public abstract class EglBase {
    public interface Context {
    }
}
