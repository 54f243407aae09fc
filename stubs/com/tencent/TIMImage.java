// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): one stored size of a sent image, served by the relay at im/file/<uuid>.
package com.tencent;

import java.io.IOException;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final long size;

    TIMImage(TIMImageType type, String uuid, long size) {
        this.type = type;
        this.uuid = uuid;
        this.size = size;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * All sizes share one uuid in this stub, so their URLs match, whereas the real SDK keeps
     * resized copies.
     */
    public String getUrl() {
        return TIMRelay.fileUrl(uuid);
    }

    long size() {
        return size;
    }

    public void getImage(final TIMValueCallBack<byte[]> cb) {
        TIMRelay.background(() -> {
            try {
                final byte[] data = TIMRelay.download(getUrl());
                TIMRelay.main(() -> cb.onSuccess(data));
            } catch (IOException e) {
                TIMRelay.failLater(cb::onError, TIMRelay.ERR_NETWORK, "download failed: " + e.getMessage());
            }
        });
    }
}
