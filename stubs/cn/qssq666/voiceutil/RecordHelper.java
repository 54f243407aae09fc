// Stand-in for voiceutil (cn.qssq666.voiceutil): holds the app's voice recorder.
package cn.qssq666.voiceutil;

import cn.qssq666.voiceutil.record.MediaRecordManager;
import cn.qssq666.voiceutil.record.RecordManagerI;

public class RecordHelper {
    private final RecordManagerI recordManager = new MediaRecordManager();

    public RecordManagerI getRecordManager() {
        return recordManager;
    }

    public void setOnRecordEventlistener(RecordManagerI.OnRecordEventlistener listener) {
        recordManager.setOnRecordEventlistener(listener);
    }
}
