// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a voice element; sending uploads its bytes (or the file at its path) to the relay.
package com.tencent;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * prepare uploads once, from data or else the file at path, and keeps the returned uuid. getSound
 * prefers local bytes, otherwise downloads by uuid, and caches the result in data.
 */
public class TIMSoundElem extends TIMElem {
    private byte[] data;
    private String path;
    private String uuid = "";
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    private byte[] localBytes() throws IOException {
        if (data != null) return data;
        if (path != null && new File(path).exists()) return Files.readAllBytes(new File(path).toPath());
        return null;
    }

    public void getSound(final TIMValueCallBack<byte[]> cb) {
        TIMRelay.background(() -> {
            try {
                byte[] local = localBytes();
                final byte[] bytes = local != null ? local : TIMRelay.download(TIMRelay.fileUrl(uuid));
                data = bytes;
                TIMRelay.main(() -> cb.onSuccess(bytes));
            } catch (IOException e) {
                TIMRelay.failLater(cb::onError, TIMRelay.ERR_NETWORK, "download failed: " + e.getMessage());
            }
        });
    }

    @Override
    void prepare() throws IOException {
        if (!uuid.isEmpty()) return;
        byte[] bytes = localBytes();
        if (bytes == null) throw new IOException("no sound data");
        uuid = TIMRelay.upload(bytes);
    }

    @Override
    JsonObject toJson() {
        JsonObject o = super.toJson();
        o.addProperty("uuid", uuid);
        o.addProperty("duration", duration);
        return o;
    }

    static TIMSoundElem fromJson(JsonObject o) {
        TIMSoundElem e = new TIMSoundElem();
        e.uuid = TIMRelay.str(o, "uuid");
        e.duration = TIMRelay.num(o, "duration");
        return e;
    }
}
