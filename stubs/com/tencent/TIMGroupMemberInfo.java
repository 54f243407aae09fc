// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): the sender's member card in a group.
package com.tencent;

public class TIMGroupMemberInfo {
    private final String nameCard;

    TIMGroupMemberInfo(String nameCard) {
        this.nameCard = nameCard == null ? "" : nameCard;
    }

    public String getNameCard() {
        return nameCard;
    }
}
