/*
 * Feeds a camera preview into a GLSurfaceView. The owner's onCreate, onResume, onPause and
 * onDestroy open and release the camera, while the renderer callbacks build the external texture,
 * the two shader programs and the SurfaceTexture on the GL thread. Camera and texture meet in
 * startPreview, called from whichever side is ready last. Each preview frame leaves its NV21 bytes
 * in a shared field and asks for a draw. onDrawFrame latches the texture, lets the listener
 * replace it, and draws a full-view quad rotated by the sensor orientation and mirrored for the
 * front camera.
 */
package com.dramevik.chat.beauty;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Opens the camera into a GL texture and draws it into the given GLSurfaceView. Each frame's NV21
 * bytes and camera texture go to the listener first (the beauty filter); a texture it returns is
 * drawn instead of the plain camera image. A listener that is also a Camera.PreviewCallback gets
 * the preview frames and must hand the buffer back and request the render itself.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "CameraRenderer";
    /**
     * Preferred preview size; a camera without it gets its first listed size.
     */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    /**
     * Positions go through uMvpMatrix (rotation and mirror); texture coordinates go through
     * uTexMatrix, the SurfaceTexture's transform for camera frames or the identity for a listener
     * texture.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMvpMatrix * aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    /**
     * Samples the camera's external OES texture, which needs the extension line and
     * samplerExternalOES.
     */
    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";
    /**
     * Samples an ordinary 2D texture returned by the listener.
     */
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";
    /**
     * Corners of the whole view as x, y pairs in triangle-strip order; TEX_COORDS lists the
     * matching texture corners, so the bottom-left vertex takes texel 0,0.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public interface OnRendererStatusListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /**
         * Runs on the GL thread for every frame; returns a 2D texture to draw, or 0 to draw the
         * camera image.
         */
        int onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timeStamp);

        /**
         * The preview surface was lost while the renderer was running.
         */
        void onSurfaceDestroy();

        void onCameraChange(int currentCameraType, int cameraOrientation);
    }

    private final GLSurfaceView mGLSurfaceView;
    /**
     * Volatile because onDestroy clears it on the owner's thread while GL and camera callbacks
     * read it; every reader copies it to a local before the null check.
     */
    private volatile OnRendererStatusListener mListener;

    private Camera mCamera;
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Used until a camera opens, then replaced by that camera's sensor orientation.
     */
    private int mCameraOrientation = 270;
    /**
     * These keep the last size when a camera lists no preview sizes.
     */
    private int mCameraWidth = PREVIEW_WIDTH;
    private int mCameraHeight = PREVIEW_HEIGHT;
    /**
     * Latest preview frame, written by the camera callback and read on the GL thread; null before
     * the first frame and after each release.
     */
    private volatile byte[] mCameraNV21Byte;

    private SurfaceTexture mSurfaceTexture;
    private int mCameraTextureId;
    private int mProgramOes;
    private int mProgram2d;
    /**
     * mTexMatrix is refreshed from the SurfaceTexture every frame; mIdentity never changes after
     * the constructor.
     */
    private final float[] mTexMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];
    private final float[] mIdentity = new float[16];
    private final FloatBuffer mVertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer mTexCoordBuffer = floatBuffer(TEX_COORDS);

    private boolean mCallbackAdded;
    /**
     * Starting true means a surface loss before the first onResume is not reported; mDestroyed
     * never goes back to false.
     */
    private volatile boolean mPaused = true;
    private volatile boolean mDestroyed;

    public CameraRenderer(Context context, GLSurfaceView glSurfaceView, OnRendererStatusListener listener) {
        this.mGLSurfaceView = glSurfaceView;
        this.mListener = listener;
        Matrix.setIdentityM(mIdentity, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    public void onCreate() {
        if (!mCallbackAdded) {
            mGLSurfaceView.getHolder().addCallback(this);
            mCallbackAdded = true;
        }
    }

    /**
     * If the SurfaceTexture already exists the preview starts inside openCamera; otherwise
     * onSurfaceCreated starts it.
     */
    public void onResume() {
        mPaused = false;
        if (mCamera == null) {
            openCamera(mCameraType);
        }
        mGLSurfaceView.onResume();
    }

    public void onPause() {
        // The flag is set first so the surface loss caused by pausing the view is not reported.
        mPaused = true;
        mGLSurfaceView.onPause();
        releaseCamera();
    }

    public void onDestroy() {
        // Clearing the listener first stops callbacks during teardown; the SurfaceTexture belongs
        // to the GL thread, so its release is queued there.
        mDestroyed = true;
        mListener = null;
        if (mCallbackAdded) {
            mGLSurfaceView.getHolder().removeCallback(this);
            mCallbackAdded = false;
        }
        releaseCamera();
        mGLSurfaceView.queueEvent(this::releaseSurfaceTexture);
    }

    /**
     * Switches between the front and the back camera.
     */
    public void changeCamera() {
        // With a single camera the call does nothing and the current camera keeps running.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        mCameraType = mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // While paused, only the new facing is stored, and onResume opens it.
        if (!mPaused) {
            openCamera(mCameraType);
        }
    }

    /**
     * The instance lock is shared with startPreview and releaseCamera, which the GL thread and the
     * lifecycle calls reach from different threads.
     */
    private synchronized void openCamera(int cameraType) {
        try {
            // If no camera has the wanted facing, camera 0 opens and the previous orientation is
            // kept.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraType) {
                    cameraId = i;
                    mCameraOrientation = info.orientation;
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                mCameraWidth = size.width;
                mCameraHeight = size.height;
            }
            parameters.setPreviewSize(mCameraWidth, mCameraHeight);
            mCamera.setParameters(parameters);
            // NV21 uses 12 bits per pixel, so 640 by 480 needs 640 * 480 * 12 / 8 = 460800 bytes;
            // three buffers let the camera fill one while others are still held.
            int bufferSize = mCameraWidth * mCameraHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < 3; i++) {
                mCamera.addCallbackBuffer(new byte[bufferSize]);
            }
            mCamera.setPreviewCallbackWithBuffer(this);
            if (mSurfaceTexture != null) {
                startPreview();
            }
            OnRendererStatusListener listener = mListener;
            if (listener != null) {
                listener.onCameraChange(cameraType, mCameraOrientation);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera failed", e);
            releaseCamera();
        }
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // A null or empty list returns null, and openCamera then keeps the previous width and
        // height.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (size.width == PREVIEW_WIDTH && size.height == PREVIEW_HEIGHT) {
                return size;
            }
        }
        return sizes.get(0);
    }

    private synchronized void startPreview() {
        if (mCamera == null || mSurfaceTexture == null) {
            return;
        }
        try {
            // Stopping first lets the preview move to a new SurfaceTexture, which onSurfaceCreated
            // makes each time the GL context is created.
            mCamera.stopPreview();
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    private synchronized void releaseCamera() {
        // Dropping the frame keeps the GL thread from passing a released camera's bytes to the
        // listener.
        mCameraNV21Byte = null;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "releaseCamera failed", e);
            }
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mCameraNV21Byte = data;
        OnRendererStatusListener listener = mListener;
        // A listener taking frames itself must call addCallbackBuffer and requestRender, or the
        // camera runs out of its three buffers and stops delivering frames.
        if (listener instanceof Camera.PreviewCallback) {
            ((Camera.PreviewCallback) listener).onPreviewFrame(data, camera);
        } else {
            camera.addCallbackBuffer(data);
            mGLSurfaceView.requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This runs again after the GL context is lost, when old texture and program ids are
        // invalid, so the GL side is rebuilt, releasing the old SurfaceTexture first.
        releaseSurfaceTexture();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mCameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The SurfaceTexture receives camera frames into the external texture; startPreview then
        // attaches the open camera to it.
        mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mProgramOes = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_OES);
        mProgram2d = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        startPreview();
        OnRendererStatusListener listener = mListener;
        if (listener != null) {
            listener.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        OnRendererStatusListener listener = mListener;
        if (listener != null) {
            listener.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture surfaceTexture = mSurfaceTexture;
        if (surfaceTexture == null) {
            return;
        }
        try {
            // updateTexImage latches the newest camera frame; it throws when the SurfaceTexture
            // can no longer be used, and the frame is then skipped without drawing.
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            return;
        }
        surfaceTexture.getTransformMatrix(mTexMatrix);
        int texture = 0;
        byte[] nv21 = mCameraNV21Byte;
        OnRendererStatusListener listener = mListener;
        // The listener is asked only once a preview frame has arrived; until then the plain camera
        // image is drawn.
        if (nv21 != null && listener != null) {
            texture = listener.onDrawFrame(nv21, mCameraTextureId, mCameraWidth, mCameraHeight, mTexMatrix, surfaceTexture.getTimestamp());
        }
        // The camera image lies sideways by the sensor orientation; the front camera is mirrored.
        Matrix.setRotateM(mMvpMatrix, 0, -mCameraOrientation, 0f, 0f, 1f);
        if (mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Matrix.scaleM(mMvpMatrix, 0, 1f, -1f, 1f);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A listener texture is sampled with plain 0 to 1 coordinates, while the same rotation and
        // mirror still apply to its quad.
        if (texture > 0) {
            draw(mProgram2d, GLES20.GL_TEXTURE_2D, texture, mIdentity);
        } else {
            draw(mProgramOes, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTextureId, mTexMatrix);
        }
    }

    private void draw(int program, int target, int textureId, float[] texMatrix) {
        // Program 0 means compiling or linking failed; nothing is drawn and the view stays cleared
        // to black.
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mMvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinding leaves no program or texture bound for GL work the listener does on this
        // thread.
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    private void releaseSurfaceTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails; draw treats 0 as nothing to
     * draw.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer needs a direct buffer in native byte order, 4 bytes per float;
        // position goes back to 0 after put so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * The GLSurfaceView manages its own surface; this holder callback exists only to report a lost
     * surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only a loss while running counts; pausing and destroying the renderer also drop the
        // surface.
        OnRendererStatusListener listener = mListener;
        if (!mPaused && !mDestroyed && listener != null) {
            listener.onSurfaceDestroy();
        }
    }
}
