/*
 * Streams an HTTP GET body into a side file, then moves it onto the target path. Progress is
 * reported through a cold Observable, so each subscription opens its own connection on the io
 * scheduler. Any IOException removes the side file and ends the stream with an error.
 */
package com.quararen.renovace2.request.download;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads a URL to a file. download() emits (bytes done, total bytes) as it goes; the last
 * item has done == total and comes only once the file is complete at its path. The data is
 * written to a ".tmp" file beside it first, so a partial download never sits at the path.
 */
public class DownloadRequest {
    /**
     * Minimum number of bytes between two progress items, so progress is not emitted for every 8
     * KB read.
     */
    private static final long EMIT_EVERY = 64 * 1024;
    private final String url;
    private final String path;

    public DownloadRequest(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public Observable<Pair<Long, Long>> download() {
        return Observable.<Pair<Long, Long>>create(emitter -> {
            File target = new File(path);
            File tmp = new File(path + ".tmp");
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // getContentLength gives -1 when the server sends no length. With total <= 0, no
                // intermediate items are sent, the size check is skipped and the final item is
                // (done, done).
                long total = conn.getContentLength();
                long done = 0;
                long lastEmitted = 0;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Returning here still runs both finally blocks, which close the streams
                        // and the connection.
                        if (emitter.isDisposed()) return;
                        out.write(buf, 0, n);
                        done += n;
                        // done < total keeps every intermediate item below total, so done == total
                        // appears only in the final item. For example, total 200000 with full
                        // 8192-byte reads emits at 65536, 131072 and 196608.
                        if (total > 0 && done < total && done - lastEmitted >= EMIT_EVERY) {
                            lastEmitted = done;
                            emitter.onNext(new Pair<>(done, total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (total > 0 && done != total) {
                    throw new IOException("incomplete download: " + done + " of " + total);
                }
                // An earlier file at the path is removed before the side file is moved in.
                if (target.exists()) target.delete();
                if (!tmp.renameTo(target)) throw new IOException("cannot move download to " + path);
                emitter.onNext(new Pair<>(done, done));
                emitter.onComplete();
            } catch (IOException e) {
                tmp.delete();
                // An error is sent only while someone is still subscribed.
                if (!emitter.isDisposed()) emitter.onError(e);
            } finally {
                conn.disconnect();
            }
        }).subscribeOn(Schedulers.io());
    }
}
