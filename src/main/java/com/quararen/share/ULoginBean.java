/*
 * Public-field holder filled by putData from a platform's string map; each field reads null until
 * it is filled.
 */
package com.quararen.share;

import java.util.Map;

/**
 * A signed-in user as the platform reports it.
 */
public class ULoginBean {
    public String uid;
    public String unionid;
    public String name;
    public String sex;
    public String headimgurl;
    public String accessToken;

    /**
     * Fills the fields from the platform's user map (keys uid, unionid, name, gender, iconurl,
     * accessToken). A null map leaves them empty.
     */
    public void putData(Map<String, String> data) {
        if (data == null) return;
        // Every field is overwritten, so a key missing from a later map sets that field back to
        // null.
        uid = data.get("uid");
        unionid = data.get("unionid");
        name = data.get("name");
        // The map's gender value is stored in sex.
        sex = data.get("gender");
        headimgurl = data.get("iconurl");
        accessToken = data.get("accessToken");
    }
}
