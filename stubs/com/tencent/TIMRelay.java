// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): HTTP calls to the IM relay of the stand-in backend (stub.server.ImRelay) and main-thread delivery.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each IM request as HTTP to the relay named by the chat.server system property (default
 * local port 8080). Requests run one at a time on a single daemon thread, and results are posted
 * to the main thread. A reply counts as success only when its code is 0, and a missing code reads
 * as -1. A non-200 status or an I/O failure reaches fail as ERR_NETWORK.
 */
final class TIMRelay {
    static final int ERR_NETWORK = 6200;
    static final int ERR_NOT_LOGGED_IN = 6014;

    interface Ok {
        void run(JsonObject reply);
    }

    interface Fail {
        void onError(int code, String desc);
    }

    /** One worker keeps the requests of this client in the order they were made. */
    private static final ExecutorService NET = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tim-net");
        t.setDaemon(true);
        return t;
    });

    private TIMRelay() {
    }

    static String base() {
        String b = System.getProperty("chat.server", "http://127.0.0.1:8080/");
        return b.endsWith("/") ? b : b + "/";
    }

    static String fileUrl(String uuid) {
        return base() + "im/file/" + uuid;
    }

    static void background(Runnable r) {
        NET.execute(r);
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs the request off the main thread; ok or fail then run on the main thread. */
    static void call(final String path, final JsonObject body, final Ok ok, final Fail fail) {
        background(() -> {
            try {
                final JsonObject r = body == null ? get(path) : post(path, body);
                final int code = code(r);
                if (code == 0) {
                    if (ok != null) main(() -> ok.run(r));
                } else if (fail != null) {
                    main(() -> fail.onError(code, str(r, "desc")));
                }
            } catch (IOException e) {
                if (fail != null) main(() -> fail.onError(ERR_NETWORK, "network error: " + e.getMessage()));
            }
        });
    }

    static void failLater(final Fail fail, final int code, final String desc) {
        if (fail != null) main(() -> fail.onError(code, desc));
    }

    static JsonObject get(String path) throws IOException {
        return JsonParser.parseString(new String(request(path, null, null), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        byte[] reply = request(path, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        return JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String upload(byte[] data) throws IOException {
        JsonObject r = JsonParser.parseString(new String(request("im/file", data, "application/octet-stream"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (code(r) != 0) throw new IOException("upload refused: " + str(r, "desc"));
        return str(r, "uuid");
    }

    static byte[] download(String url) throws IOException {
        return request(url, null, null);
    }

    private static byte[] request(String pathOrUrl, byte[] body, String contentType) throws IOException {
        String url = pathOrUrl.startsWith("http") ? pathOrUrl : base() + pathOrUrl;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            if (status != 200) throw new IOException("HTTP " + status + " for " + url);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                return buf.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }

    static int code(JsonObject r) {
        JsonElement e = r.get("code");
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data == null ? new byte[0] : data);
    }

    static byte[] unb64(String s) {
        return s == null || s.isEmpty() ? new byte[0] : Base64.getDecoder().decode(s);
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        // Pairs are read in order and an unpaired last key is dropped: obj("uid","a","x") gives
        // {"uid":"a"}.
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
