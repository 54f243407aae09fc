// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a custom (app-defined bytes) element.
package com.tencent;

import com.google.gson.JsonObject;

/**
 * Null data or desc become empty here, and the relay carries the bytes as Base64.
 */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    @Override
    JsonObject toJson() {
        JsonObject o = super.toJson();
        o.addProperty("data", TIMRelay.b64(data));
        o.addProperty("desc", desc);
        return o;
    }

    static TIMCustomElem fromJson(JsonObject o) {
        TIMCustomElem e = new TIMCustomElem();
        e.setData(TIMRelay.unb64(TIMRelay.str(o, "data")));
        e.setDesc(TIMRelay.str(o, "desc"));
        return e;
    }
}
