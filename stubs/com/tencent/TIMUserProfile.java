// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a user's profile as the IM relay reports it.
package com.tencent;

import com.google.gson.JsonObject;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier == null ? "" : identifier;
        this.nickName = nickName == null ? "" : nickName;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    static TIMUserProfile fromJson(JsonObject o) {
        return new TIMUserProfile(TIMRelay.str(o, "identifier"), TIMRelay.str(o, "nickName"), TIMRelay.str(o, "faceUrl"));
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
