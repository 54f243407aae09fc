// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a group-system notice (group deleted, or custom info pushed by the backend).
package com.tencent;

import com.google.gson.JsonObject;

/**
 * A subtype the enum does not know leaves INVALID, and a missing groupId or userData becomes
 * empty.
 */
public class TIMGroupSystemElem extends TIMElem {
    private TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    private String groupId = "";
    private byte[] userData = new byte[0];

    TIMGroupSystemElem() {
        super(TIMElemType.GroupSystem);
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    JsonObject toJson() {
        JsonObject o = super.toJson();
        o.addProperty("subtype", subtype.name());
        o.addProperty("groupId", groupId);
        o.addProperty("userData", TIMRelay.b64(userData));
        return o;
    }

    static TIMGroupSystemElem fromJson(JsonObject o) {
        TIMGroupSystemElem e = new TIMGroupSystemElem();
        try {
            e.subtype = TIMGroupSystemElemType.valueOf(TIMRelay.str(o, "subtype"));
        } catch (IllegalArgumentException ignored) {
        }
        e.groupId = TIMRelay.str(o, "groupId");
        e.userData = TIMRelay.unb64(TIMRelay.str(o, "userData"));
        return e;
    }
}
