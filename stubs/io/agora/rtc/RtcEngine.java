// Stand-in for Agora RTC SDK (io.agora.rtc): the engine. Joining and leaving a channel go through the call-channel registry of the stand-in backend (/rtc/join, /rtc/leave, /rtc/members); while in a channel it polls the registry and raises onUserJoined + the first-frame events for each remote user there, onUserOffline when one leaves. No media flows; other settings are kept as set and return 0.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    private static final long POLL_MS = 300;
    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    /** Settings kept as the app set them. */
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<Integer, IVideoSink> remoteRenderers = new HashMap<>();
    private IVideoSource videoSource;
    private boolean sourceStarted;
    private long framesSent;
    private ChannelSession session;

    private final IVideoFrameConsumer consumer = (data, format, width, height, rotation, timestamp) -> {
        synchronized (RtcEngine.this) {
            framesSent++;
        }
    };

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) instance = new RtcEngine(context, appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance.setVideoSource(null);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private synchronized int set(String key, Object value) {
        settings.put(key, value);
        return 0;
    }

    public int setChannelProfile(int profile) {
        return set("channelProfile", profile);
    }

    public int setClientRole(int role) {
        return set("clientRole", role);
    }

    public int enableVideo() {
        return set("video", true);
    }

    public int disableVideo() {
        return set("video", false);
    }

    public int enableAudio() {
        return set("audio", true);
    }

    public int disableAudio() {
        return set("audio", false);
    }

    public int enableLocalVideo(boolean enabled) {
        return set("localVideo", enabled);
    }

    public int enableLocalAudio(boolean enabled) {
        return set("localAudio", enabled);
    }

    public int muteLocalVideoStream(boolean muted) {
        return set("muteLocalVideo", muted);
    }

    public int muteLocalAudioStream(boolean muted) {
        return set("muteLocalAudio", muted);
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return set("videoEncoderConfiguration", config);
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return set("localCanvas", canvas);
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return set("remoteCanvas:" + (canvas == null ? 0 : canvas.uid), canvas);
    }

    public int startPreview() {
        return set("preview", true);
    }

    public int stopPreview() {
        return set("preview", false);
    }

    /**
     * Here only a stored flag is flipped and no camera changes, while the Agora SDK switches
     * between the front and rear cameras.
     */
    public int switchCamera() {
        Object front = settings.get("frontCamera");
        return set("frontCamera", !Boolean.FALSE.equals(front) ? Boolean.FALSE : Boolean.TRUE);
    }

    public int setParameters(String parameters) {
        return set("parameters", parameters);
    }

    public int setLogFile(String path) {
        return set("logFile", path);
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return set("webSdkInteroperability", enabled);
    }

    /**
     * In this stub the quality argument is ignored and nothing is recorded; only the path is kept.
     * The Agora SDK writes the call's audio to that file at the given quality.
     */
    public int startAudioRecording(String filePath, int quality) {
        return set("audioRecording", filePath);
    }

    public int stopAudioRecording() {
        return set("audioRecording", null);
    }

    public synchronized int setRemoteVideoRenderer(int uid, IVideoSink sink) {
        if (sink == null) remoteRenderers.remove(uid);
        else remoteRenderers.put(uid, sink);
        return 0;
    }

    /** The old source is stopped and disposed; the new one initialised, and started if in a channel. */
    public synchronized int setVideoSource(IVideoSource source) {
        if (videoSource != null) {
            if (sourceStarted) videoSource.onStop();
            videoSource.onDispose();
        }
        sourceStarted = false;
        videoSource = source;
        if (source != null) {
            source.onInitialize(consumer);
            if (session != null) startSource();
        }
        return 0;
    }

    private void startSource() {
        if (videoSource != null && !sourceStarted) sourceStarted = videoSource.onStart();
    }

    /** Joins the channel in the backend's registry (a uid of 0 gets a random one); leaves a channel joined before. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (session != null) leaveChannel();
        int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        session = new ChannelSession(channelName, uid);
        session.start();
        startSource();
        return 0;
    }

    public synchronized int leaveChannel() {
        final ChannelSession s = session;
        if (s == null) return 0;
        session = null;
        s.running = false;
        s.interrupt();
        if (videoSource != null && sourceStarted) {
            videoSource.onStop();
            sourceStarted = false;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - s.startedAt) / 1000);
        stats.users = s.remotes.size() + 1;
        new Thread(() -> {
            try {
                post("rtc/leave", s.channel, s.uid);
            } catch (IOException ignored) {
                // the registry is gone; nothing to undo
            }
        }, "rtc-leave").start();
        onMain(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    private void onMain(Runnable r) {
        if (handler != null) new Handler(Looper.getMainLooper()).post(r);
    }

    private class ChannelSession extends Thread {
        final String channel;
        final int uid;
        final long startedAt = SystemClock.elapsedRealtime();
        final Set<Integer> remotes = new LinkedHashSet<>();
        volatile boolean running = true;

        ChannelSession(String channel, int uid) {
            super("rtc-channel-" + channel);
            setDaemon(true);
            this.channel = channel;
            this.uid = uid;
        }

        private int elapsed() {
            return (int) (SystemClock.elapsedRealtime() - startedAt);
        }

        /** Runs the event on the main thread unless this session was left meanwhile. */
        private void raise(Runnable r) {
            onMain(() -> {
                if (running) r.run();
            });
        }

        @Override
        public void run() {
            JsonObject reply = null;
            while (running && reply == null) {
                try {
                    reply = post("rtc/join", channel, uid);
                } catch (IOException e) {
                    if (!pause(1000)) return;
                }
            }
            if (!running) return;
            final int joinedIn = elapsed();
            raise(() -> handler.onJoinChannelSuccess(channel, uid, joinedIn));
            while (running) {
                update(reply);
                if (!pause(POLL_MS)) return;
                try {
                    reply = get("rtc/members?channel=" + URLEncoder.encode(channel, "UTF-8"));
                } catch (IOException e) {
                    reply = null;
                }
            }
        }

        private void update(JsonObject reply) {
            if (reply == null || !reply.has("members")) return;
            Set<Integer> now = new LinkedHashSet<>();
            for (JsonElement e : reply.getAsJsonArray("members")) {
                int m = (int) e.getAsLong();
                if (m != uid) now.add(m);
            }
            for (final Integer m : now) {
                if (remotes.add(m)) {
                    final int t = elapsed();
                    raise(() -> {
                        handler.onUserJoined(m, t);
                        // Width and height are fixed at 640 by 480 in this stub. These first-frame
                        // events fire as soon as the uid shows up in the members list, whereas the
                        // Agora SDK reports the remote stream's actual size once its video
                        // arrives.
                        handler.onFirstRemoteVideoDecoded(m, 640, 480, t);
                        handler.onFirstRemoteVideoFrame(m, 640, 480, t);
                        handler.onFirstRemoteAudioFrame(m);
                    });
                }
            }
            for (final Integer m : new LinkedHashSet<>(remotes)) {
                if (!now.contains(m)) {
                    remotes.remove(m);
                    // Every departure is reported as USER_OFFLINE_QUIT in this stub; the Agora SDK
                    // gives USER_OFFLINE_DROPPED when a peer drops out without leaving.
                    raise(() -> handler.onUserOffline(m, Constants.USER_OFFLINE_QUIT));
                }
            }
        }

        private boolean pause(long ms) {
            try {
                Thread.sleep(ms);
                return running;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    // ---- registry HTTP ----

    private static String base() {
        String b = System.getProperty("chat.server", "http://127.0.0.1:8080/");
        return b.endsWith("/") ? b : b + "/";
    }

    private static JsonObject post(String path, String channel, int uid) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("channel", channel);
        body.addProperty("uid", uid);
        return request(path, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject get(String path) throws IOException {
        return request(path, null);
    }

    private static JsonObject request(String path, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                JsonObject r = JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (r.get("code").getAsInt() != 0) throw new IOException("registry refused: " + r);
                return r;
            }
        } finally {
            c.disconnect();
        }
    }
}
