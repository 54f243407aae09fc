/*
 * Read-only login result; each getter returns what the reply held, with sig used for the IM login
 * and token for later API calls. Every field, utype included, is a string. An anchor check is
 * therefore a text compare with "1", and a missing field reads as null.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Login reply data: the user, the IM signature (sig) and the API token. utype "1" is an anchor.
 */
public class ChatLoginModel {

    private String uid;
    private String sig;
    private String token;
    private String nickname;
    private String avatar;
    private String sex;
    private String cellphone;
    private String utype;

    public String getUid() {
        return uid;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getUtype() {
        return utype;
    }
}
