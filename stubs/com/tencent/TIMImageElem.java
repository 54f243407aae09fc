// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): an image element; sending uploads the file at its path to the relay.
package com.tencent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    /** 0 = original, 1 = compressed; kept as set. */
    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    void prepare() throws IOException {
        if (!images.isEmpty()) return;
        byte[] data = Files.readAllBytes(new File(path).toPath());
        String uuid = TIMRelay.upload(data);
        // The relay keeps one file; every size points at it.
        images.add(new TIMImage(TIMImageType.Original, uuid, data.length));
        // No resized copy is made here: Thumb and Large carry the original's uuid and byte count,
        // whereas the real SDK provides genuinely smaller thumbnail and large images.
        images.add(new TIMImage(TIMImageType.Thumb, uuid, data.length));
        images.add(new TIMImage(TIMImageType.Large, uuid, data.length));
    }

    @Override
    JsonObject toJson() {
        JsonObject o = super.toJson();
        o.addProperty("level", level);
        JsonArray list = new JsonArray();
        for (TIMImage i : images) {
            JsonObject j = new JsonObject();
            j.addProperty("type", i.getType().name());
            j.addProperty("uuid", i.getUuid());
            j.addProperty("size", i.size());
            list.add(j);
        }
        o.add("images", list);
        return o;
    }

    static TIMImageElem fromJson(JsonObject o) {
        TIMImageElem e = new TIMImageElem();
        e.level = (int) TIMRelay.num(o, "level");
        if (o.has("images")) {
            for (JsonElement el : o.getAsJsonArray("images")) {
                JsonObject j = el.getAsJsonObject();
                e.images.add(new TIMImage(TIMImageType.valueOf(TIMRelay.str(j, "type")), TIMRelay.str(j, "uuid"), TIMRelay.num(j, "size")));
            }
        }
        return e;
    }
}
