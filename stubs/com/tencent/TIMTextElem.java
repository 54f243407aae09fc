// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a text element.
package com.tencent;

import com.google.gson.JsonObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        super(TIMElemType.Text);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    JsonObject toJson() {
        JsonObject o = super.toJson();
        o.addProperty("text", text);
        return o;
    }

    static TIMTextElem fromJson(JsonObject o) {
        TIMTextElem e = new TIMTextElem();
        e.setText(TIMRelay.str(o, "text"));
        return e;
    }
}
