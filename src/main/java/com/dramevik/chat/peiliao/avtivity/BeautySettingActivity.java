/*
 * Shows a live camera preview and passes each frame through the FaceUnity AgoraRender beauty
 * filter, with an AgoraBeautyLayout panel for adjusting it. CameraRenderer draws on a
 * GLSurfaceView and calls back into this activity for each frame. When the Agora engine has
 * started the IVideoSource, the filtered bytes are pushed to its consumer as NV21 frames. The
 * source callbacks write the consumer and its ready flag, and onDrawFrame reads them on the GL
 * thread. onResume registers the source and starts the renderer, onPause unregisters it, and
 * onDestroy leaves the configured channel.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.Manifest;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.faceunity.AgoraRender;
import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.application.AgoraManager;
import com.dramevik.chat.beauty.CameraRenderer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.reactivex.functions.Consumer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BeautySettingActivity extends BaseActivity implements CameraRenderer.OnRendererStatusListener, View.OnClickListener {

    @BindView(R.id.rl_preview)
    RelativeLayout rl_preview;
    @BindView(R.id.agora_beauty_layout)
    AgoraBeautyLayout agora_beauty_layout;
    @BindView(R.id.iv_close)
    ImageView iv_close;

    /**
     * Taken from the AgoraRender singleton in onCreate; the surface and frame callbacks check it
     * for null before use.
     */
    AgoraRender agoraRender;

    GLSurfaceView localGLSurfaceView;

    private IVideoFrameConsumer mIVideoFrameConsumer;
    /**
     * Set by the Agora source callbacks and read for every frame in onDrawFrame; while it is
     * false, filtered frames are only drawn locally and not sent.
     */
    private boolean mVideoFrameConsumerReady;
    /**
     * Last orientation reported by onCameraChange, sent as the rotation of each pushed frame; it
     * stays 0 until the first camera change.
     */
    private int mCameraOrientation;

    CameraRenderer mGLRenderer;

    /**
     * The Agora engine drives this source: onInitialize keeps the consumer, onStart and onStop or
     * onDispose switch readiness, and the byte-array buffer type matches the consumeByteArrayFrame
     * call in onDrawFrame.
     */
    IVideoSource source = new IVideoSource() {
        @Override
        public boolean onInitialize(IVideoFrameConsumer consumer) {
            mIVideoFrameConsumer = consumer;
            return true;
        }

        @Override
        public boolean onStart() {
            mVideoFrameConsumerReady = true;
            return true;
        }

        @Override
        public void onStop() {
            mVideoFrameConsumerReady = false;
        }

        @Override
        public void onDispose() {
            mVideoFrameConsumerReady = false;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideState(Color.BLACK);
        setContentView(R.layout.activity_beauty_setting);
        ButterKnife.bind(this);
        iv_close.setOnClickListener(this);
        // The preview surface is built in code and replaces whatever rl_preview held before.
        localGLSurfaceView = new GLSurfaceView(this);
        rl_preview.removeAllViews();
        rl_preview.addView(localGLSurfaceView);
        agoraRender = AgoraRender.getInstance();
        // 创建 Renderer
        localGLSurfaceView.setEGLContextClientVersion(2);
        mGLRenderer = new CameraRenderer(this, localGLSurfaceView, this);
        // setRenderer has to follow the setEGLContextClientVersion(2) call above, because
        // GLSurfaceView only accepts the version before a renderer is set; WHEN_DIRTY draws only
        // on request instead of continuously.
        localGLSurfaceView.setRenderer(mGLRenderer);
        localGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        agora_beauty_layout.showView();
        agora_beauty_layout.showFlip(false);
        new RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering the source on every resume makes the engine pull frames from this activity
        // again after a pause; the renderer gets onCreate and then onResume.
        AgoraManager.getInstance().getWorker().setVideoSource(source);
        if (mGLRenderer != null) {
            mGLRenderer.onCreate();
            mGLRenderer.onResume();
        }
    }

    @Override
    public void onPause() {
        // The source is detached before the pause so the engine stops taking frames while the
        // preview is stopped.
        AgoraManager.getInstance().getWorker().setVideoSource(null);
        super.onPause();
        if (mGLRenderer != null) {
            mGLRenderer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the channel named in the shared AgoraManager config when the screen is destroyed.
        AgoraManager.getInstance().getWorker().leaveChannel(AgoraManager.getInstance().getConfig().mChannel);
        if (mGLRenderer != null)
            mGLRenderer.onDestroy();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        if (agoraRender != null) {
            agoraRender.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i1) {

    }

    @Override
    public int onDrawFrame(byte[] bytes, int texId, int cameraTextureWidth, int cameraTextureHeight, float[] mtx, long timeStamp) {
        if (agoraRender == null) {
            return 0;
        }
        // The output buffer is sized like the input, so a 1280x720 frame of 1,382,400 bytes (1.5
        // bytes per pixel) gets a 1,382,400-byte buffer that AgoraRender fills; the returned
        // texture is what gets drawn, or 0 without a renderer.
        byte[] i420Buffer = new byte[bytes.length];
        int texOut = agoraRender.onDrawFrame(bytes, texId, cameraTextureWidth, cameraTextureHeight,
                i420Buffer, cameraTextureWidth, cameraTextureHeight);
        if (mVideoFrameConsumerReady) {
            mIVideoFrameConsumer.consumeByteArrayFrame(i420Buffer, MediaIO.PixelFormat.NV21.intValue(),
                    cameraTextureWidth, cameraTextureHeight, mCameraOrientation, System.currentTimeMillis());
        }
        return texOut;
    }

    @Override
    public void onSurfaceDestroy() {
        agoraRender.onSurfaceDestroyed();
    }

    @Override
    public void onCameraChange(int currentCameraType, int cameraOrientation) {
        // Forwards the camera switch to the filter and keeps the orientation for later pushed
        // frames.
        if (agoraRender != null) {
            agoraRender.onCameraChange(currentCameraType, cameraOrientation);
        }
        mCameraOrientation = cameraOrientation;
    }

    @Override
    public void onClick(View view) {
        if (view == iv_close) {
            finish();
        }
    }
}
