// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): kind of conversation.
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
