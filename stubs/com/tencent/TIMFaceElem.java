// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): an emoticon element.
package com.tencent;

import com.google.gson.JsonObject;

/**
 * Has no setIndex or setData here, unlike the SDK's TIMFaceElem, so only faces received from the
 * relay carry values.
 */
public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data = new byte[0];

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public int getIndex() {
        return index;
    }

    @Override
    JsonObject toJson() {
        JsonObject o = super.toJson();
        o.addProperty("index", index);
        o.addProperty("data", TIMRelay.b64(data));
        return o;
    }

    static TIMFaceElem fromJson(JsonObject o) {
        TIMFaceElem e = new TIMFaceElem();
        e.index = (int) TIMRelay.num(o, "index");
        e.data = TIMRelay.unb64(TIMRelay.str(o, "data"));
        return e;
    }
}
