/*
 * Names the stages of a media upload, each with an int code. valueOf(int) maps 0 to 3 onto Idle,
 * Uploading, Fail and Success, and any other code to None.
 */
package com.dramevik.chat.peiliao.mine;

public enum UploadStatus {
    None(-1),

    Idle(0),

    Uploading(1),

    Fail(2),

    Success(3);
    private int status;

    UploadStatus(int i) {
        status = i;
    }

    public static UploadStatus valueOf(int i) {
        switch (i) {
            case 0: return Idle;
            case 1: return Uploading;
            case 2: return Fail;
            case 3: return Success;
            default: return None;
        }
    }
}
