// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): one element of a message; toJson/fromJson are its form on the IM relay.
package com.tencent;

import com.google.gson.JsonObject;

import java.io.IOException;

public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    /** Called on the network thread before sending (uploads files). */
    void prepare() throws IOException {
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", type.name());
        return o;
    }

    static TIMElem fromJson(JsonObject o) {
        switch (TIMRelay.str(o, "type")) {
            case "Text":
                return TIMTextElem.fromJson(o);
            case "Custom":
                return TIMCustomElem.fromJson(o);
            case "Face":
                return TIMFaceElem.fromJson(o);
            case "Image":
                return TIMImageElem.fromJson(o);
            case "Sound":
                return TIMSoundElem.fromJson(o);
            case "GroupSystem":
                return TIMGroupSystemElem.fromJson(o);
            default:
                return new TIMElem(TIMElemType.Invalid);
        }
    }
}
