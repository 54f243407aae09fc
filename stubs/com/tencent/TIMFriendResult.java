// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): outcome of adding one friend.
package com.tencent;

public class TIMFriendResult {
    private final String identifier;
    private final int status;

    TIMFriendResult(String identifier, int status) {
        this.identifier = identifier;
        this.status = status;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getStatus() {
        return status;
    }
}
