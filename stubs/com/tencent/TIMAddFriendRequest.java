// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): one friend to add.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier;
    String friendGroup = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }
}
