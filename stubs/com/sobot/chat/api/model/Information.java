// Stand-in for Sobot customer service SDK (com.sobot.chat): who is asking for help.
package com.sobot.chat.api.model;

import java.io.Serializable;

/**
 * Only partnerid, uname and title can be read back here; the library's class also has getters for
 * the others.
 */
public class Information implements Serializable {
    private String appkey;
    private String partnerid;
    private String uname;
    private String face;
    private String tel;
    private String title;
    private String deviceInfo;
    private String remark;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
