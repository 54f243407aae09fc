/*
 * Runs one video chat screen through one shared presenter instance. The local camera is drawn on a
 * GL surface through a beauty filter, and each filtered frame is pushed into the RTC engine as a
 * custom byte-array video source. When the remote stream arrives, it is attached to a texture
 * view. Engine callbacks are moved onto the activity's UI thread before they reach the room view
 * interface. The presenter also runs a 30-second heartbeat to the peer and a two-minute
 * end-of-chat timeout, and it handles chat-group and HTTP requests. The usual order is
 * getInstance, then initLocal, then onResume, and finally onDestroy or onDestory4Peiliao.
 */
package com.dramevik.chat.peiliao.presenter;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.faceunity.AgoraRender;
import com.google.gson.reflect.TypeToken;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.application.AgoraManager;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.beauty.CameraRenderer;
import com.dramevik.chat.beauty.RtcEngineEventHandler;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.db.model.LoginInfoDBModel;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.CoinPeilLiaoModel;
import com.dramevik.chat.peiliao.viewFeature.ChatRoomViewInterface;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.view.EventInterceptionViewPage;
import com.telmevik.web.handle.HttpBusinessCallback;

import io.agora.rtc.Constants;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 聊天室用的逻辑处理代码
 */
public class PeiLiaoServerPresenter implements CameraRenderer.OnRendererStatusListener, Camera.PreviewCallback, RtcEngineEventHandler {

    /**
     * Holds the single shared instance. The teardown methods clear its references but never null
     * this field, so the next screen reuses the same object.
     */
    private static PeiLiaoServerPresenter peiLiaoNewPresenter;
    /**
     * Chooses which branch setUpVideoType takes next, and each call flips it. When true, the local
     * preview becomes the small corner window and the remote view fills the layout. When false,
     * the roles are swapped back.
     */
    protected boolean isSetupRemoteVideo = true;
    /**
     * Created fresh on every onResume by setRtcVideos. initRemote casts it to TextureSource to
     * borrow its EGL context, so onResume must run before any remote view is attached.
     */
    private IVideoSource source;
    /**
     * Captured in onCapturerOpened. onDrawFrame only uses it while mVideoFrameConsumerReady is
     * true.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    /**
     * Set to true in onCapturerStarted and back to false on stop or close. It gates whether
     * onDrawFrame pushes frames to the engine.
     */
    private boolean mVideoFrameConsumerReady;
    /**
     * The latest camera rotation from onCameraChange, sent along with every frame given to the
     * consumer.
     */
    private int mCameraOrientation;
    private Context mContext;
    // 本地渲染代码
    AgoraRender agoraRender;
    /**
     * Rebuilt by initLocal and resumeLocalVideo each time, and cleared in onSurfaceDestroy.
     */
    GLSurfaceView localGLSurfaceView;
    CameraRenderer mGLRenderer;
    // 本地渲染代码
    ChatRoomViewInterface roomView;
    /**
     * Marks the broadcaster role. It picks the encoder profile in joinChannel and the trailing
     * digit of the channel uid.
     */
    private boolean isLiver = false;
    private TCChatRoomMgr mTCChatRoomMgr;
    private String peerId;
    /**
     * The small-window height, width and margins are in dp; convert turns them into pixels in
     * setUpVideoType.
     */
    public int heightSize = 220;
    public int widthSize = 120;
    public int rightMargin = 16;
    public int topMargin = 32;
    public LoginInfoDBModel userInfo;
    Activity mActivity;
    /** 是否已成功加入频道 */
    private boolean isInLiving = false;

    /**
     * 2 × 60 × 1000 = 120000 ms, the delay that setEndTimer waits before reporting the peer as
     * offline.
     */
    private final long END_TIME = 2 * 60 * 1000;

    private AgoraTextureView rlRemoteViewRoot;

    private FrameLayout glParent;

    /**
     * Set by initLocal. getCurrRoomName falls back to peerId while this is null or empty.
     */
    private String currRoomName;

    public String getCurrRoomName() {
        return TextUtils.isEmpty(currRoomName) ? peerId : currRoomName;
    }

    /**
     * mActivity gates every UI-thread post in this class. A non-activity context therefore
     * silences all view callbacks, the heartbeat send and the finish calls.
     */
    public void setContext(Context context) {
        mContext = context;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        } else {
            //不是 activity 的环境，不处理本地渲染数据和远端视频数据
            mActivity = null;
        }
    }

    public void setRlRemoteViewRoot(AgoraTextureView rlRemoteViewRoot) {
        this.rlRemoteViewRoot = rlRemoteViewRoot;
    }

    public void setRoomView(ChatRoomViewInterface roomView) {
        this.roomView = roomView;
    }

    /**
     * Returns null until the six-argument overload has run once.
     */
    public static PeiLiaoServerPresenter getInstance() {
        return peiLiaoNewPresenter;
    }

    public static PeiLiaoServerPresenter getInstance(Context mContext1,
                                                     ChatRoomViewInterface liveViewInterface, boolean isLive,
                                                     TCChatRoomMgr chatRoomMgr, String peerId, AgoraTextureView rlRemoteViewRoot) {
        // Only the first call runs the constructor. Later calls (a new call screen) take this
        // call's role, peer, chat room manager and user, restart the heartbeat that onDestroy
        // stopped, replace the context, and replace the views only when the new ones are non-null.
        if (peiLiaoNewPresenter == null) {
            peiLiaoNewPresenter = new PeiLiaoServerPresenter(mContext1, liveViewInterface, isLive,
                    chatRoomMgr, peerId, rlRemoteViewRoot);
        } else {
            peiLiaoNewPresenter.isLiver = isLive;
            peiLiaoNewPresenter.peerId = peerId;
            peiLiaoNewPresenter.mTCChatRoomMgr = chatRoomMgr;
            peiLiaoNewPresenter.userInfo = CacheDataManager.getInstance().loadUser();
            // The timer is null only after destroyHeartBean, so this check schedules a fresh
            // heartbeat without adding a second task to a timer that is still running.
            if (peiLiaoNewPresenter.timer == null) peiLiaoNewPresenter.startSendHeartBeat();
            peiLiaoNewPresenter.setContext(mContext1);
            if (rlRemoteViewRoot != null) {
                peiLiaoNewPresenter.setRlRemoteViewRoot(rlRemoteViewRoot);
            }
            if (liveViewInterface != null) {
                peiLiaoNewPresenter.setRoomView(liveViewInterface);
            }
        }
        return peiLiaoNewPresenter;
    }

    /**
     * The constructor starts the heartbeat right away. getInstance relies on this on first
     * creation.
     */
    public PeiLiaoServerPresenter(Context mContext1, ChatRoomViewInterface liveViewInterface,
                                  boolean isLive, TCChatRoomMgr chatRoomMgr, String peerId, AgoraTextureView rlRemoteViewRoot) {
        this.rlRemoteViewRoot = rlRemoteViewRoot;
        this.mContext = mContext1;
        this.roomView = liveViewInterface;
        userInfo = CacheDataManager.getInstance().loadUser();
        this.mTCChatRoomMgr = chatRoomMgr;
        this.isLiver = isLive;
        this.peerId = peerId;
        if (mContext1 instanceof Activity) {
            mActivity = (Activity) mContext1;
        }
        startSendHeartBeat();
    }

    /**
     * Created by startSendHeartBeat and released, together with the current task, by
     * destroyHeartBean.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Runs first after 1 s and then every 30 s on the Timer's own thread. Each run hops to the UI
     * thread to send the heartbeat, so no heartbeat goes out while mActivity is null.
     */
    public void startSendHeartBeat() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Skips the beat until user info has loaded, and also when the peer is the
                // logged-in user.
                if (App.newUserInfo == null || TextUtils.equals(peerId, App.loginInfo.uid)) {
                    return;
                }
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TCPeiLiaoMgr.getInstance().sendHeartBeat(peerId);
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, 1000, 30 * 1000);
    }

    /**
     * Cancels the timer and its task, then nulls both. The null timer is what getInstance checks
     * before restarting the heartbeat.
     */
    private void destroyHeartBean() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Removing the pending callback before posting makes every call restart the countdown. For
     * example, calls at 0 s and at 90 s mean the runnable fires at 210 s, not at 120 s.
     */
    public void setEndTimer() {
        MainThreadHelper.removeCallbacks(endChatRunnable);
        MainThreadHelper.postDelayed(endChatRunnable, END_TIME);
    }

    EndChatRunnable endChatRunnable = new EndChatRunnable();

    /**
     * When the countdown expires, it takes the same view path as an abnormal peer disconnect.
     */
    class EndChatRunnable implements Runnable {
        @Override
        public void run() {
            if (roomView != null) {
                roomView.onUserOfflineError();
            }
        }
    }

    /**
     * Defaults to the full-size broadcaster encoder profile.
     */
    public void initLocal(FrameLayout glParent, String currRoomName) {
        initLocal(glParent, currRoomName, false);
    }

    // 初始化本地渲染
    public void initLocal(FrameLayout glParent, String currRoomName, boolean isSmallSize) {
        // Builds a new GL preview that replaces everything in glParent and wires the camera
        // renderer back to this presenter. If the user is already in the channel as broadcaster,
        // only the encoder is reconfigured. Otherwise it registers for engine events and joins.
        AgoraManager.getInstance().getRtcEngine().enableLocalVideo(true);
        localGLSurfaceView = new GLSurfaceView(mContext);
        localGLSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);
        localGLSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtil.e("liangpingyy surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                LogUtil.e("liangpingyy surfaceChanged");
                LogUtil.e("liangpingyy onDestroy isAttachedToWindow " + localGLSurfaceView.isAttachedToWindow());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtil.e("liangpingyy surfaceDestroyed");
            }
        }); //调试使用
        glParent.removeAllViews();
        glParent.addView(localGLSurfaceView);
        this.currRoomName = currRoomName;
        //接入Render
        agoraRender = AgoraRender.getInstance();
        this.glParent = glParent;
        mGLRenderer = new CameraRenderer(mContext, localGLSurfaceView, this);
        // GLSurfaceView requires the client version to be set before setRenderer, and the render
        // mode only after it.
        localGLSurfaceView.setEGLContextClientVersion(2);
        localGLSurfaceView.setRenderer(mGLRenderer);
        // Frames are drawn only when onPreviewFrame calls requestRender, so the draw rate follows
        // the camera preview rate.
        localGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // A broadcaster who has already joined changes resolution without rejoining. The small
        // profile is 160x120 at 15 fps and 200 kbps; the full profile is 960x720 at 15 fps and 960
        // kbps.
        if (isInLiving && isLiver) {
            if (isSmallSize) {
                AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_160x120,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        200,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            } else {
                AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_960x720,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        960,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            }
        } else {
            // 增加回调
            AgoraManager.getInstance().getEventHandler().addEventHandler(this);
            joinChannel(currRoomName, isSmallSize);
        }
    }

    /**
     * Makes the remote view share the custom source's EGL context and take I420 byte-array frames,
     * then binds it as the renderer for that remote uid. This must run on the UI thread.
     */
    public void initRemote(AgoraTextureView rlRemoteViewRoot, int uid) {
        rlRemoteViewRoot.setVisibility(View.VISIBLE);
        rlRemoteViewRoot.init(((TextureSource) source).getEglContext());
        rlRemoteViewRoot.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        rlRemoteViewRoot.setPixelFormat(MediaIO.PixelFormat.I420);
        AgoraManager.getInstance().getRtcEngine().setRemoteVideoRenderer(uid, rlRemoteViewRoot);
    }

    public boolean isSetupRemoteVideo() {
        return isSetupRemoteVideo;
    }

    /**
     * Swaps which view is the small top-right window and which fills the parent, moves the
     * swapped-in small view to the front, and points touch handling at it. It does nothing until
     * initLocal has created the local surface.
     */
    public void setUpVideoType(AgoraTextureView rlRemoteViewRoot, ViewGroup glSurfaceViewDefault, EventInterceptionViewPage eventInterceptionViewPage) {
        if (localGLSurfaceView == null) {
            return;
        }
        if (isSetupRemoteVideo) {
            RelativeLayout.LayoutParams localGLViewParams = (RelativeLayout.LayoutParams) glSurfaceViewDefault.getLayoutParams();
            // The sizes are converted at the current density. At density 2.0, 220x120 dp becomes
            // 440x240 px, with a 64 px top margin and a 32 px right margin.
            localGLViewParams.height = convert(heightSize);
            localGLViewParams.width = convert(widthSize);
            localGLViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localGLViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            localGLViewParams.rightMargin = convert(rightMargin);
            localGLViewParams.topMargin = convert(topMargin);
            glSurfaceViewDefault.setLayoutParams(localGLViewParams);
            // Draws the local surface above the remote view while it is the small window. The
            // other branch turns this off.
            localGLSurfaceView.setZOrderMediaOverlay(true);
            glSurfaceViewDefault.bringToFront();
            glSurfaceViewDefault.getParent().requestLayout();

            RelativeLayout.LayoutParams remoteGLViewParams = (RelativeLayout.LayoutParams) rlRemoteViewRoot.getLayoutParams();
            remoteGLViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteGLViewParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteGLViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteGLViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteGLViewParams.rightMargin = 0;
            remoteGLViewParams.topMargin = 0;
            rlRemoteViewRoot.setLayoutParams(remoteGLViewParams);
            // Touch events go to whichever view is currently the small window.
            eventInterceptionViewPage.setEventView(glSurfaceViewDefault);
            eventInterceptionViewPage.invalidate();
        } else {
            RelativeLayout.LayoutParams remoteGLViewParams = (RelativeLayout.LayoutParams) glSurfaceViewDefault.getLayoutParams();
            remoteGLViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteGLViewParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteGLViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            remoteGLViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            remoteGLViewParams.rightMargin = 0;
            remoteGLViewParams.topMargin = 0;
            glSurfaceViewDefault.setLayoutParams(remoteGLViewParams);
            glSurfaceViewDefault.getParent().requestLayout();
            localGLSurfaceView.setZOrderMediaOverlay(false);
            RelativeLayout.LayoutParams localGLViewParams = (RelativeLayout.LayoutParams) rlRemoteViewRoot.getLayoutParams();
            localGLViewParams.height = convert(heightSize);
            localGLViewParams.width = convert(widthSize);
            localGLViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localGLViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            localGLViewParams.rightMargin = convert(rightMargin);
            localGLViewParams.topMargin = convert(topMargin);
            rlRemoteViewRoot.setLayoutParams(localGLViewParams);
            rlRemoteViewRoot.bringToFront();
            eventInterceptionViewPage.setEventView(rlRemoteViewRoot);
            eventInterceptionViewPage.invalidate();
        }
        isSetupRemoteVideo = !isSetupRemoteVideo;
    }

    /**
     * Turns dp into pixels using the display density. For example, 16 dp at density 3.0 gives 48
     * px. It needs mContext, which destoryUIInfo clears.
     */
    public int convert(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, mContext.getResources()
                .getDisplayMetrics());
    }

    // 加入房间
    private void joinChannel(String currRoomName, boolean isSmallSize) {
        // Broadcasters use the 160x120 or 960x720 profile, and viewers use 480x360 at 400 kbps.
        // The uid is the room name plus one digit, so room "1234" gives 12340 for a broadcaster
        // and 12341 for a viewer. A non-numeric name, or one whose result exceeds the int range,
        // makes Integer.valueOf throw.
        if (isLiver) {
            if (isSmallSize) {
                AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_160x120,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        200,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            } else {
                AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_960x720,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        960,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            }
        } else {
            AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_480x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    400,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        }
        // 房间号后拼接 0（主播）或 1（观众）作为频道内的 uid
        int realUid = Integer.valueOf(currRoomName + (isLiver ? "0" : "1"));
        AgoraManager.getInstance().getWorker().joinChannel(currRoomName, realUid);
    }

    /**
     * Creates a new 640x480 NV21 byte-array source without a shared EGL context and installs it on
     * the worker as the outgoing video.
     */
    private void setRtcVideos() {
        source = new MyTextureSource(null, 640, 480);
        ((MyTextureSource) source).setPixelFormat(MediaIO.PixelFormat.NV21);
        AgoraManager.getInstance().getWorker().setVideoSource(source);
    }

    //加入聊天室
    public void joinGroup(String roomId) {
        // Delegates to the chat room manager. That manager is replaced each time getInstance runs.
        mTCChatRoomMgr.joinGroup(roomId);
    }

    /**
     * 获取房间号
     */
    public void getAvroom() {
        // Skipped while no one is logged in. The response's "data" field holds a JSON string that
        // is parsed a second time to read avRoomId. A missing field yields an empty string, and a
        // malformed one ends in the logged JSONException.
        if (App.loginInfo != null) {
            HttpAction.getInstance().getAvroom(AppConfig.avroom, App.loginInfo.uid,
                    App.loginInfo.token, new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            if(response != null){
                                try {
                                    JSONObject jsonObjectRoomId = new JSONObject(response);
                                    String data = jsonObjectRoomId.optString("data");
                                    JSONObject jsonObjectRoomId1 = new JSONObject(data);
                                    String roomId = jsonObjectRoomId1.optString("avRoomId");

                                    // The room id reaches the view on the UI thread only while
                                    // both the activity and the view are still set.
                                    if (mActivity != null) {
                                        if (roomView != null) {
                                            mActivity.runOnUiThread(() -> roomView.getRoomId(roomId));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // agoraRender is null until initLocal runs, so a surface created earlier gets no beauty
        // pass.
        if (null != agoraRender) {
            //开启美颜
            agoraRender.startBeauty();
            //开始渲染
            agoraRender.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public int onDrawFrame(byte[] data, int camera, int width, int height, float[] matrix, long timestamp) {
        // Runs the filter into a new buffer of the same size. While the source is started, it
        // pushes that buffer as NV21 with the current rotation and a wall-clock timestamp instead
        // of the timestamp argument. It returns the filter's result to the renderer.
        if (null == agoraRender) {
            return 0;
        }
        byte[] out = new byte[data.length];
        int result = agoraRender.onDrawFrame(data, camera, width, height, out, width, height);
        if (mVideoFrameConsumerReady) {
            mIVideoFrameConsumer.consumeByteArrayFrame(out, MediaIO.PixelFormat.NV21.intValue(), width, height, mCameraOrientation, System.currentTimeMillis());
        }
        return result;
    }

    @Override
    public void onSurfaceDestroy() {
        // Releases the filter's GL state, disposes and drops both video views and the renderer,
        // then finishes the activity. Losing the preview surface therefore ends the screen.
        if (agoraRender != null) {
            agoraRender.onSurfaceDestroyed();
        }
        if (glParent != null) {
            glParent = null;
        }
        if (mGLRenderer != null) {
            mGLRenderer = null;
        }
        if (rlRemoteViewRoot != null) {
            rlRemoteViewRoot.onDispose();
            rlRemoteViewRoot.destroyDrawingCache();
            rlRemoteViewRoot = null;
        }
        if (localGLSurfaceView != null) {
            localGLSurfaceView.destroyDrawingCache();
            localGLSurfaceView = null;
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onCameraChange(int face, int rotation) {
        if (null != agoraRender) {
            agoraRender.onCameraChange(face, rotation);
        }
        mCameraOrientation = rotation;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Gives the buffer back to the camera for reuse, then asks the on-demand GL surface to
        // draw the new frame.
        camera.addCallbackBuffer(data);
        if (localGLSurfaceView != null) {
            localGLSurfaceView.requestRender();
        }
    }

    /**
     * The custom engine source. Its lifecycle hooks keep mIVideoFrameConsumer and
     * mVideoFrameConsumerReady in step with the engine's capture state, and it reports frames as
     * byte arrays.
     */
    private class MyTextureSource extends TextureSource {
        public MyTextureSource(EglBase.Context sharedContext, int width, int height) {
            super(sharedContext, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // Keeps the consumer the engine hands in at open time, so onDrawFrame can push frames
            // after start.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            mVideoFrameConsumerReady = true;
            return true;
        }

        @Override
        protected void onCapturerStopped() {
            mVideoFrameConsumerReady = false;
        }

        @Override
        protected void onCapturerClosed() {
            mVideoFrameConsumerReady = false;
        }

        /**
         * These setters write the protected size and format fields of the base source.
         */
        public void setWidth(int width) {
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        public void setPixelFormat(MediaIO.PixelFormat format) {
            mPixelFormat = format.intValue();
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Attaches the remote renderer on the UI thread once the peer's first video frame is
        // decoded.
        if (mActivity != null && rlRemoteViewRoot != null) {
            mActivity.runOnUiThread(() -> initRemote(rlRemoteViewRoot, uid));
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        // Both the first video frame and the first audio frame call remotePlayBegin, so the view
        // may see it twice.
        if (mActivity != null && roomView != null) {
            mActivity.runOnUiThread(() -> roomView.remotePlayBegin());
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid) {
        if (mActivity != null && roomView != null) {
            mActivity.runOnUiThread(() -> roomView.remotePlayBegin());
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // initLocal reads this to avoid rejoining, and onDestroy clears it.
        isInLiving = true;
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Only departures whose reason is not a normal quit are reported as an error. A peer that
        // leaves normally triggers nothing here.
        DebugLogs.d("收到断线消息--》reason " + reason + " ---线程： " + Thread.currentThread().getName());
        if (mActivity != null && roomView != null) {
            mActivity.runOnUiThread(() -> {
                if (reason != Constants.USER_OFFLINE_QUIT) {
                    roomView.onUserOfflineError();
                }
            });
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserEnableLocalVideo(int uid, boolean enabled) {
        DebugLogs.d("其他用户启用/关闭本地视频--》 " + enabled);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (enabled) {
                    if (rlRemoteViewRoot != null) {
                        initRemote(rlRemoteViewRoot ,uid);
                        rlRemoteViewRoot.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rlRemoteViewRoot != null) {
                        rlRemoteViewRoot.setVisibility(View.GONE);
                    }
                }
                if (roomView != null) {
                    roomView.onUserEnableLocalVideo(enabled);
                }
            });
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // A uid of 0 is the local user, and only its uplink quality is checked. For a remote user
        // either direction counts. Only values above QUALITY_VBAD show a toast.
        if (uid == 0) {
            // 当前用户网络质量改变回调
            if (txQuality > Constants.QUALITY_VBAD) {
                showToast(mContext.getString(R.string.tip_net_bad_o));
            }
        } else {
            // 接收到其他用户网络质量改变回调
            if (txQuality > Constants.QUALITY_VBAD || rxQuality > Constants.QUALITY_VBAD) {
                showToast(mContext.getString(R.string.tip_net_bad_o_target_user));
            }
        }
    }

    /**
     * The toast is dropped without notice when the activity or the view is gone.
     */
    public void showToast(final String text) {
        if (mActivity != null && roomView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomView.showToast(text);
                }
            });
        }
    }

    /**
     * 首次聊天扣费
     */
    public void firstDeduction(String userId, String roomGroupId, String roomId, boolean isInvite,HttpBusinessCallback callback) {
        // On a success code it stores the returned remaining coin balance in the global user info,
        // saves it, and reports success with an empty string. A failed code, an unparseable reply
        // or a network failure all reach the caller as onFailure(null).
        HttpAction.getInstance().chattingDeduction(userId, roomGroupId, roomId, isInvite, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CommonParseModel<CoinPeilLiaoModel> chattingDeduction1 = (CommonParseModel<CoinPeilLiaoModel>) JsonUtil.getInstance().fromJson(data, new TypeToken<CommonParseModel<CoinPeilLiaoModel>>() {
                }.getType());
                if (chattingDeduction1 != null && HttpFunction.isSuc(chattingDeduction1.code)) {
                    CoinPeilLiaoModel data1 = chattingDeduction1.data;
                    String coin_remain = data1.getCoin_remain();
                    App.newUserInfo.coin = Double.parseDouble(coin_remain);
                    App.saveUserCenterInfo(App.newUserInfo);
                    callback.onSuccess("");
                } else {
                    DebugLogs.e("扣费失败！-->" + data);
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Map<String, ?> headers) {
                super.onFailure(headers);
                callback.onFailure(null);
            }
        });
    }

    /**
     * Installs a fresh video source, then creates and resumes the camera renderer if initLocal or
     * resumeLocalVideo built one.
     */
    public void onResume() {
        setRtcVideos();

        if (mGLRenderer != null) {
            mGLRenderer.onCreate();
            mGLRenderer.onResume();
        }
    }

    public void onPause() {
        if (mGLRenderer != null) {
            mGLRenderer.onPause();
        }
    }

    // 显示或隐藏本地预览
    public void showOrHideGLView(boolean isShow) {
        // Does nothing before initLocal or after onSurfaceDestroy.
        if (localGLSurfaceView == null) {
            return;
        }
        if (isShow) {
            localGLSurfaceView.setVisibility(View.VISIBLE);
        } else {
            localGLSurfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * 外部销毁
     */
    public void onDestory4Peiliao() {
        // Tears down only the UI side. The channel connection and the engine event registration
        // stay in place.
        destoryUIInfo();
    }
    /**
     * 销毁
     */
    public void onDestroy() {
        // 删除回调
        AgoraManager.getInstance().getEventHandler().removeEventHandler(this);
        // Leaves the channel named in the shared config, tears down the UI, and clears isInLiving
        // so the next initLocal joins again.
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        destoryUIInfo();
        isInLiving = false;
    }

    /**
     * Stops the renderer, the end-of-chat countdown and the heartbeat, then drops the activity,
     * view and context. After this, convert and the UI posts stay inert until getInstance supplies
     * a new context.
     */
    private void destoryUIInfo() {
        //全局代码部分
        if (rlRemoteViewRoot != null) {
            LogUtil.e("liangpingyy in destory attatch " + rlRemoteViewRoot.isAttachedToWindow());
        }
        if (mGLRenderer != null) {
            mGLRenderer.onDestroy();
        }
        //聊天室代码部分
        MainThreadHelper.removeCallbacks(endChatRunnable);
        destroyHeartBean();
        if (mActivity != null) {
            mActivity = null;
        }
        if (roomView != null) {
            roomView = null;
        }
        mContext = null; //清空当前上下文，避免内存泄漏
    }

    /**
     * 主播退房必须执行的方法
     *
     * @param roomId 聊天室的id
     */
    public void liverCloseRoom(String roomId) {
        // Deletes the group, removes the message listener, leaves the channel and finishes the
        // activity. The event handler and timers stay until onDestroy.
        mTCChatRoomMgr.deleteGroup(roomId);
        mTCChatRoomMgr.deleteMsgListener(false);
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 观众退房
     *
     * @param roomId 聊天室的id
     */
    public void viewerCloseRoom(boolean isFinishActivity, String roomId) {
        // Same as liverCloseRoom, except the viewer quits the group instead of deleting it, and
        // finishing the activity is optional.
        mTCChatRoomMgr.quitGroup(roomId);
        mTCChatRoomMgr.deleteMsgListener(false);
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        if (isFinishActivity && mActivity != null) {
            mActivity.finish();
        }
    }

    public void createGroup(String roomId) {
        // Without a cached user id the room is closed instead. Creation also needs a logged-in
        // uid, and without one nothing happens.
        if (userInfo == null || userInfo.uid == null) {
            liverCloseRoom(roomId);
        }else {
            if (App.loginInfo != null && App.loginInfo.uid != null) {
                mTCChatRoomMgr.createGroup(roomId,App.loginInfo.uid);
            }
        }
    }

    public void switchCamera() {
        // Does nothing if no renderer is currently alive, for example after pauseLocalVideo.
        if (mGLRenderer != null) {
            mGLRenderer.changeCamera();
        }
    }

    public void closeBeauty() {
        destropBeaty();
    }

    public void recoverBeauty() {
        // Needs agoraRender, which initLocal sets.
        agoraRender.startBeauty();
    }

    public void destropBeaty() {
        agoraRender.stopBeauty();
    }

    public void pauseLocalVideo(FrameLayout glParent) {
        // Turns off local capture, destroys the renderer and empties the container, but keeps the
        // localGLSurfaceView reference. resumeLocalVideo rebuilds everything.
        AgoraManager.getInstance().getRtcEngine().enableLocalVideo(false);
        if (mGLRenderer != null){
            mGLRenderer.onDestroy();
        }
        glParent.removeAllViews();

        mGLRenderer = null;
    }

    public void resumeLocalVideo(FrameLayout glParent) {
        // Rebuilds the preview the way initLocal does, but without the surface debug callback,
        // encoder changes or channel join. It starts the renderer immediately instead of waiting
        // for onResume.
        AgoraManager.getInstance().getRtcEngine().enableLocalVideo(true);
        localGLSurfaceView = new GLSurfaceView(mContext);

        glParent.removeAllViews();
        glParent.addView(localGLSurfaceView);
        this.glParent = glParent;
        localGLSurfaceView.setEGLContextClientVersion(2);
        mGLRenderer = new CameraRenderer(mContext, localGLSurfaceView, this);
        localGLSurfaceView.setRenderer(mGLRenderer);
        localGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLRenderer.onCreate();
        mGLRenderer.onResume();
    }

    public void mirrorTurn(boolean mirror) {
    }
}
