/*
 * Runs one side of a one-to-one video chat: camera frames are drawn on a GLSurfaceView by
 * CameraRenderer, beautified by AgoraRender inside onDrawFrame, and pushed to Agora as NV21 byte
 * arrays through a custom TextureSource. Remote video is drawn into an AgoraTextureView that
 * shares that source's EGL context, so setRtcVideos (run from onResume) must happen before
 * initRemote. Agora engine callbacks arrive off the UI thread and are passed to the
 * ChatRoomViewInterface through runOnUiThread. A Timer heartbeat starts in the constructor, and a
 * main-thread end-of-call runnable can be armed. onDestroy removes the handler, leaves the channel
 * and stops both.
 */
package com.dramevik.chat.peiliao.presenter;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.TypedValue;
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

public class PeiLiaoPresenter implements CameraRenderer.OnRendererStatusListener, Camera.PreviewCallback, RtcEngineEventHandler {
    /**
     * Custom video source created in setRtcVideos; initRemote casts it to TextureSource to borrow
     * its EGL context.
     */
    private IVideoSource source;
    AgoraRender agoraRender;

    Activity mActivity;

    /**
     * True while local video is full screen; the next setUpVideoType call then shrinks local to
     * the floating window and makes remote full screen, and flips this flag.
     */
    protected boolean isSetupRemoteVideo = true;
    /**
     * Frame sink handed over by Agora in onCapturerOpened; onDrawFrame only uses it while
     * mVideoFrameConsumerReady is true.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    private boolean mVideoFrameConsumerReady;
    ChatRoomViewInterface roomView;
    GLSurfaceView localGLSurfaceView;

    private boolean isLiver = false;
    public LoginInfoDBModel userInfo;
    private TCChatRoomMgr mTCChatRoomMgr;//IM消息管理中心

    /**
     * Floating window size and margins in dp, turned into pixels by convert before they reach
     * layout params.
     */
    public int heightSize = 220;
    public int widthSize = 120;
    public int rightMargin = 16;
    public int topMargin = 32;

    /**
     * Last orientation reported by onCameraChange, sent with every frame so Agora can rotate it.
     */
    private int mCameraOrientation;
    CameraRenderer mGLRenderer;
    private AgoraTextureView rlRemoteViewRoot;
    Timer timer;
    TimerTask timerTask;
    private String peerId;
    /**
     * 倒计时 逻辑
     */
    private final long END_TIME = 2 * 60 * 1000L;//两分钟

    /**
     * Starting the heartbeat here means it runs as soon as the presenter exists, before any
     * channel is joined; only onDestroy stops it.
     */
    public PeiLiaoPresenter(Activity activity, ChatRoomViewInterface view, boolean mIsBroadcaster, TCChatRoomMgr mTCChatRoomMgr, String peerId, AgoraTextureView mRlRemoteViewRoot) {
        rlRemoteViewRoot = mRlRemoteViewRoot;
        this.mActivity = activity;
        this.roomView = view;
        userInfo = CacheDataManager.getInstance().loadUser();
        this.mTCChatRoomMgr = mTCChatRoomMgr;
        this.isLiver = mIsBroadcaster;
        this.peerId = peerId;
        startSendHeartBeat();
    }


    /**
     * The first heartbeat goes out after 1 s and then every 30 s on the Timer's own thread, not
     * the UI thread. An existing timer is reused and the task reference is replaced.
     */
    public void startSendHeartBeat() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                TCPeiLiaoMgr.getInstance().sendHeartBeat(peerId);
            }
        };
        timer.schedule(timerTask, 1000, 30 * 1000);
    }


    /**
     * 停止心跳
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
     * Ends the call the same way as a remote drop with an error: by calling onUserOfflineError on
     * the view.
     */
    class EndChatRunnable implements Runnable {
        @Override
        public void run() {
            roomView.onUserOfflineError();
        }
    }


    EndChatRunnable endChatRunnable = new EndChatRunnable();

    /**
     * 结束通话倒计时
     */
    public void setEndTimer() {
        MainThreadHelper.removeCallbacks(endChatRunnable);
        MainThreadHelper.postDelayed(endChatRunnable, END_TIME);
    }


    /**
     * 本地视频播放
     *
     * @param container
     * @param channelName
     */
    public void initLocal(FrameLayout container, String channelName) {

        AgoraManager.getInstance().getRtcEngine().enableLocalVideo(true);

        localGLSurfaceView = new GLSurfaceView(mActivity);
        container.removeAllViews();
        container.addView(localGLSurfaceView);

        agoraRender = AgoraRender.getInstance();

        // This presenter is the renderer's status listener, so the GL thread calls back into
        // onSurfaceCreated, onDrawFrame and onCameraChange.
        mGLRenderer = new CameraRenderer(mActivity, localGLSurfaceView, this);

        localGLSurfaceView.setEGLContextClientVersion(2);
        localGLSurfaceView.setRenderer(mGLRenderer);
        // With WHEN_DIRTY a frame is drawn only when onPreviewFrame calls requestRender, so the
        // draw rate follows the camera preview.
        localGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        LogUtil.e("liangpingyy init thread is  " + Thread.currentThread().getName());
        // Registering before joining lets the handler receive the join and remote-user callbacks
        // for this channel.
        AgoraManager.getInstance().getEventHandler().addEventHandler(this);

        joinChannel(channelName);
    }

    /**
     * Reads source's EGL context, so it needs setRtcVideos to have run first; remote frames come
     * as I420 byte arrays so that this view matches the buffer type of the local source.
     */
    public void initRemote(AgoraTextureView container, int uid) {
        container.setVisibility(View.VISIBLE);
        container.init(((TextureSource) source).getEglContext());
        container.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        container.setPixelFormat(MediaIO.PixelFormat.I420);
        AgoraManager.getInstance().getRtcEngine().setRemoteVideoRenderer(uid, container);
    }


    public boolean isSetupRemoteVideo() {
        return isSetupRemoteVideo;
    }

    /**
     * 切换本地和远程视频的显示显示类型：
     * 远端：全屏显示
     * 本地：悬浮显示小窗口
     *
     * @param rlRemoteViewRoot
     * @param rlLocalViewRoot
     * @param eventInterception
     */

    public void setUpVideoType(AgoraTextureView rlRemoteViewRoot, ViewGroup rlLocalViewRoot, EventInterceptionViewPage eventInterception) {
        // Without a local view there is nothing to swap; the flag stays unchanged so the next call
        // tries the same direction.
        if (localGLSurfaceView == null) {
            return;
        }

        // Local becomes the floating top-right window: dp sizes pass through convert, and
        // setZOrderMediaOverlay keeps the GL surface drawn above the full-screen remote surface.
        if (isSetupRemoteVideo) {
            RelativeLayout.LayoutParams localLpg = (RelativeLayout.LayoutParams) rlLocalViewRoot.getLayoutParams();
            localLpg.height = convert(heightSize);
            localLpg.width = convert(widthSize);
            localLpg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localLpg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            localLpg.rightMargin = convert(rightMargin);
            localLpg.topMargin = convert(topMargin);
            rlLocalViewRoot.setLayoutParams(localLpg);
            localGLSurfaceView.setZOrderMediaOverlay(true);
            rlLocalViewRoot.bringToFront();
            rlLocalViewRoot.getParent().requestLayout();
            // Clearing the alignment rules stops the old floating-window placement from pinning
            // the now full-screen remote view to a corner.
            RelativeLayout.LayoutParams remoteLpg = (RelativeLayout.LayoutParams) rlRemoteViewRoot.getLayoutParams();
            remoteLpg.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteLpg.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteLpg.height = FrameLayout.LayoutParams.MATCH_PARENT;
            remoteLpg.width = FrameLayout.LayoutParams.MATCH_PARENT;
            remoteLpg.rightMargin = 0;
            remoteLpg.topMargin = 0;
            rlRemoteViewRoot.setLayoutParams(remoteLpg);
            // 交换位置
            eventInterception.setEventView(rlLocalViewRoot);
            eventInterception.invalidate();
        } else {
            RelativeLayout.LayoutParams localLpg = (RelativeLayout.LayoutParams) rlLocalViewRoot.getLayoutParams();
            localLpg.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localLpg.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            localLpg.height = FrameLayout.LayoutParams.MATCH_PARENT;
            localLpg.width = FrameLayout.LayoutParams.MATCH_PARENT;
            localLpg.rightMargin = 0;
            localLpg.topMargin = 0;
            rlLocalViewRoot.setLayoutParams(localLpg);
            rlLocalViewRoot.getParent().requestLayout();
            localGLSurfaceView.setZOrderMediaOverlay(false);
            // 远端视频缩为悬浮小窗口
            RelativeLayout.LayoutParams remoteLpg = (RelativeLayout.LayoutParams) rlRemoteViewRoot.getLayoutParams();
            remoteLpg.height = convert(heightSize);
            remoteLpg.width = convert(widthSize);
            remoteLpg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteLpg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteLpg.rightMargin = convert(rightMargin);
            remoteLpg.topMargin = convert(topMargin);
            rlRemoteViewRoot.setLayoutParams(remoteLpg);
            // 交换位置
            rlRemoteViewRoot.bringToFront();
            eventInterception.setEventView(rlRemoteViewRoot);
            eventInterception.invalidate();
        }

        isSetupRemoteVideo = !isSetupRemoteVideo;
    }


    /**
     * Treats its argument as dp and returns pixels, cut down to an int; for example 16 at density
     * 2.0 gives 32.
     */
    public int convert(int px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, mActivity.getResources().getDisplayMetrics());
    }

    private void joinChannel(String channel) {

        // The broadcaster sends 960x720 at 1000 kbps and the viewer 480x360 at 400 kbps, both at
        // 15 fps and fixed portrait.
        if (isLiver) {
            AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(
                    new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_960x720,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            1000,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        } else {

            //设置视频设置
            AgoraManager.getInstance().getRtcEngine().setVideoEncoderConfiguration(
                    new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_480x360,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            400,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        }

        // uid 为频道名加身份后缀：主播 0，观众 1
        int i = Integer.valueOf(channel + (isLiver ? "0" : "1"));
        // For channel "1234" the broadcaster joins as 12340 and the viewer as 12341; the channel
        // must be all digits and short enough that the result fits an int, or Integer.valueOf
        // throws NumberFormatException.
        AgoraManager.getInstance().getWorker().joinChannel(channel, i);

    }

    /**
     * Bridges Agora's capture lifecycle to the presenter fields: opening stores the consumer,
     * start and stop toggle the ready flag that gates frame delivery in onDrawFrame.
     */
    private class MyTextureSource extends TextureSource {
        public MyTextureSource(EglBase.Context eglContext, int width, int height) {
            super(eglContext, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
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

        public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
            mPixelFormat = pixelFormat.intValue();
        }
    }


    /**
     * 设置自定义视频源
     */
    private void setRtcVideos() {
        // Built with a null EGL context at 640x480 and NV21, the same pixel format onDrawFrame
        // sends; a new source is set on every onResume.
        source = new MyTextureSource(null, 640, 480);
        ((MyTextureSource) source).setPixelFormat(MediaIO.PixelFormat.NV21);
        // 设置自定义的 VideoSource
        AgoraManager.getInstance().getWorker().setVideoSource(source);
    }


    public void joinGroup(String groupId) {
        mTCChatRoomMgr.joinGroup(groupId);
    }


    //获取房间id
    public void getAvroom() {
        if (App.loginInfo != null) {
            String updateUrl = AppConfig.avroom;
            HttpAction.getInstance().getAvroom(updateUrl, App.loginInfo.uid, App.loginInfo.token, new HttpBusinessCallback() {

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);

                    if (data != null) {
                        try {
                            JSONObject object = new JSONObject(data);

                            JSONObject dataJson = new JSONObject(object.optString("data"));
                            String roomId = dataJson.optString("avRoomId");
                            mActivity.runOnUiThread(() -> {
                                roomView.getRoomId(roomId);
                            });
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
        if (agoraRender != null) {
            agoraRender.startBeauty();//开启祛斑美白之类的功能。。
            agoraRender.onSurfaceCreated();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public int onDrawFrame(byte[] origin, int id, int w, int h, float[] matrix, long timestamp) {
        if (agoraRender == null) {
            return 0;
        }
        byte[] nv21 = new byte[origin.length];
        int texture = agoraRender.onDrawFrame(origin, id, w, h, nv21, w, h);
        // Frames drawn before the capturer starts, or after it stops, are shown locally but not
        // sent.
        if (mVideoFrameConsumerReady) {
            mIVideoFrameConsumer.consumeByteArrayFrame(nv21, MediaIO.PixelFormat.NV21.intValue(), w, h, mCameraOrientation, System.currentTimeMillis());
        }
        return texture;
    }

    @Override
    public void onSurfaceDestroy() {
        agoraRender.onSurfaceDestroyed();
    }

    @Override
    public void onCameraChange(int cid, int orientation) {
        if (agoraRender != null) {
            agoraRender.onCameraChange(cid, orientation);
        }
        mCameraOrientation = orientation;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, final Camera camera) {
        // Gives the buffer back to the camera for reuse, then asks the GL view for one frame.
        camera.addCallbackBuffer(bytes);
        if (localGLSurfaceView != null) {
            localGLSurfaceView.requestRender();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        mActivity.runOnUiThread(() ->
                initRemote(rlRemoteViewRoot, uid)
        );
    }

    @Override
    public void onUserJoined(int i, int i1) {  //远端用户加入回调。

    }


    @Override
    public void onFirstRemoteVideoFrame(int i, int i1, int i2, int i3) {
        mActivity.runOnUiThread(() -> {
            roomView.remotePlayBegin();
        });
    }

    @Override
    public void onFirstRemoteAudioFrame(int i) {
        mActivity.runOnUiThread(() -> {
            roomView.remotePlayBegin();
        });
    }


    @Override
    public void onUserOffline(int i, int reason) {
        DebugLogs.d("收到断线消息--》reason " + reason + " ---线程： " + Thread.currentThread().getName());
        mActivity.runOnUiThread(() -> {
            if (reason != 0) { //非主动连断的用户才有断线提示，主动断线没有提示
                roomView.onUserOfflineError();
            }
        });
    }

    @Override
    public void onUserEnableLocalVideo(int uid, boolean enabled) {
        DebugLogs.d("其他用户启用/关闭本地视频--》 " + enabled);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (enabled) {
                    initRemote(rlRemoteViewRoot, uid);
                    rlRemoteViewRoot.setVisibility(View.VISIBLE);
                } else {
                    rlRemoteViewRoot.setVisibility(View.GONE);
                }
                roomView.onUserEnableLocalVideo(enabled);
            });
        }
    }

    /**
     * Only values above 5 lead to a toast: uid 0 checks just our send side, other uids check the
     * peer's send side or our receive side. Each qualifying callback shows another toast.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // uid 为本地 uid 时, txQuality 为己方网络状态
        if (uid == 0) {
            if (txQuality > 5) {
                showToast(mActivity.getString(R.string.tip_net_bad_o));
            }
        }
        // uid 不为本地 uid 代表对端用户, txQuality 为对端网络状态，rxQuality 为己方网络状态
        else {
            if (txQuality > 5 || rxQuality > 5) {
                showToast(mActivity.getString(R.string.tip_net_bad_o_target_user));
            }
        }
    }

    /**
     * Skipped when there is no activity; otherwise the view shows the message on the UI thread.
     */
    public void showToast(String msg) {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomView.showToast(msg);
                }
            });
    }


    /**
     * 聊天扣费接口
     *
     * @param uid
     * @param roomNum
     * @param targetUid
     * @param callback
     */
    public void firstDeduction(String uid, String roomNum, String targetUid, final HttpBusinessCallback callback) {
        HttpAction.getInstance().chattingDeduction(uid, roomNum, targetUid, false, new HttpBusinessCallback() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                CommonParseModel<CoinPeilLiaoModel> parseModel = JsonUtil.getInstance().fromJson(data, new TypeToken<CommonParseModel<CoinPeilLiaoModel>>() {
                }.getType());

                if (parseModel != null && HttpFunction.isSuc(parseModel.code)) {
                    String remainCoin = parseModel.data.getCoin_remain();
                    App.newUserInfo.coin = Long.parseLong(remainCoin);
                    App.saveUserCenterInfo(App.newUserInfo);
                    callback.onSuccess("");
                } else {
                    DebugLogs.e("扣费失败！-->" + data);
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Map<String, ?> errors) {
                super.onFailure(errors);
                callback.onFailure(null);
            }
        });
    }


    /**
     * The custom source is set before the renderer starts, so each resume binds a fresh source
     * before frames flow. The renderer is null before initLocal and after pauseLocalVideo, and is
     * then skipped.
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

    /**
     * Unregisters first so no callbacks reach a closing activity, then leaves the channel,
     * releases the camera renderer and stops the end timer and heartbeat.
     */
    public void onDestroy() {
        LogUtil.e("liangpingyy " + Thread.currentThread().getName());
        AgoraManager.getInstance().getEventHandler().removeEventHandler(this);
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        if (mGLRenderer != null) {
            mGLRenderer.onDestroy();
        }
        MainThreadHelper.removeCallbacks(endChatRunnable);
        destroyHeartBean();
    }

    /**
     * The broadcaster deletes the IM group, while the viewer in viewerCloseRoom only quits it;
     * both remove the message listener and leave the Agora channel.
     */
    public void liverCloseRoom(String groupId) {
        mTCChatRoomMgr.deleteGroup(groupId);
        mTCChatRoomMgr.deleteMsgListener(false);
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        mActivity.finish();
    }

    /**
     * needFinish false leaves the activity open after the group and channel are gone.
     */
    public void viewerCloseRoom(boolean needFinish, String groupId) {
        /*删除本地聊天室成员*/
        mTCChatRoomMgr.quitGroup(groupId);
        mTCChatRoomMgr.deleteMsgListener(false);
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        if (needFinish)
            mActivity.finish();
    }

    /**
     * Missing cached user info closes the room as the broadcaster; missing login info skips group
     * creation; otherwise the group is created with the login uid as owner.
     */
    public void createGroup(String groupId) {
        if (userInfo == null || userInfo.uid == null) {
            liverCloseRoom(groupId);
        } else if (App.loginInfo == null || App.loginInfo.uid == null) {//登录信息缺失时不创建群
        } else {
            /*创建本地聊天室{使用用户Id命名群}*/
            mTCChatRoomMgr.createGroup(groupId, App.loginInfo.uid);
        }
    }

    /**
     * 切换摄像头，
     */
    public void switchCamera() {
        if (mGLRenderer != null) {
            mGLRenderer.changeCamera();
        }
    }


    public void closeBeauty() {
        destropBeaty();
    }

    /**
     * Needs initLocal to have set agoraRender first, as does destropBeaty.
     */
    public void recoverBeauty() {
        agoraRender.startBeauty();
    }

    public void destropBeaty() {
        agoraRender.stopBeauty();
    }

    public void mirrorTurn(boolean isMirror) {
    }

    /**
     * 销毁本地视频
     */
    public void pauseLocalVideo(FrameLayout container) {
        AgoraManager.getInstance().getRtcEngine().enableLocalVideo(false);
        if (mGLRenderer != null) {
            mGLRenderer.onDestroy();
        }
        container.removeAllViews();
        mGLRenderer = null;
    }

    /**
     * 重新恢复view和摄像头
     *
     * @param container
     */
    public void resumeLocalVideo(FrameLayout container) {

        AgoraManager.getInstance().getRtcEngine().enableLocalVideo(true);

        localGLSurfaceView = new GLSurfaceView(mActivity);
        container.removeAllViews();
        container.addView(localGLSurfaceView);

        localGLSurfaceView.setEGLContextClientVersion(2);
        mGLRenderer = new CameraRenderer(mActivity, localGLSurfaceView, this);
        localGLSurfaceView.setRenderer(mGLRenderer);
        localGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLRenderer.onCreate();
        mGLRenderer.onResume();
    }

}
