// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): the vendor push token handed to IM.
package com.tencent;

public class TIMOfflinePushToken {
    long bussid;
    String token;

    public void setBussid(long bussid) {
        this.bussid = bussid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
