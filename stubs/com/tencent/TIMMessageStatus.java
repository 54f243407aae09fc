// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): send state of a message.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
