// Stand-in for voiceutil (cn.qssq666.voiceutil): a voice recorder and its events.
package cn.qssq666.voiceutil.record;

import java.io.File;
import java.io.IOException;

public interface RecordManagerI {
    /** Records into a new file; stops by itself after maxSeconds (onStop with timeEnd = true). */
    void startRecordCreateFile(int maxSeconds) throws IOException;

    void stopRecord();

    boolean isRecordIng();

    /** Seconds recorded: so far while recording, else the length of the last recording. */
    int getCurrenttime();

    /** Stops any recording without an onStop event and frees the recorder. */
    void release();

    /** The file of the last recording, or null. */
    File getFile();

    void setOnRecordEventlistener(OnRecordEventlistener listener);

    interface OnRecordEventlistener {
        void onStart(Object record);

        /** Milliseconds recorded so far, about every 100 ms. */
        void onDurationChange(int duration);

        /** duration in milliseconds; timeEnd: stopped because the limit was reached. */
        void onStop(int duration, boolean timeEnd);
    }
}
