/*
 * Wraps the faceunity native library to beautify camera frames: a lazily built shared instance
 * holds beauty settings, loads effect bundles and returns a processed texture ID for each pair of
 * input images. Setters write settings into two maps under one lock. initParams keeps every value
 * so a freshly loaded beauty item gets the full set, while params holds only the changes that
 * prepareDrawFrame sends to the loaded beauty item before each frame and then clears. Loading of
 * the beauty, Animoji and makeup bundles is requested as messages to a background HandlerThread,
 * and slot swaps and other state changes are queued as Runnables that the drawing thread runs at
 * the start of its next onDrawFrame. Calls go init with a Context (the asset reads need it), then
 * onSurfaceCreated, repeated onDrawFrame calls, and onSurfaceDestroyed to free every item and shut
 * the library down.
 */
package com.faceunity;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.entity.Effect;
import com.faceunity.entity.Makeup;
import com.faceunity.utils.Constant;
import com.faceunity.wrapper.faceunity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AgoraRender{
    private static final String TAG = "AgoraRender";

    /**
     * Frame number passed to the library with each frame and post-incremented there; it is reset
     * to 0 on surface create and destroy, on camera change and on input-type change.
     */
    private int mFrameId = 0;

    /**
     * Background thread whose handler loads bundles when onSurfaceCreated sends it message codes
     * equal to slot indices.
     */
    private HandlerThread mFuItemHandlerThread;
    private Handler mFuItemHandler;

    // 美颜和滤镜的默认参数
    // 用于记录美颜效果，当切换滤镜效果时保持美颜效果
    public static Map<String, Object> initParams;
    /**
     * Pending changes only: putParam fills it alongside initParams, and prepareDrawFrame empties
     * it after sending the values to the beauty item, so each change is applied once.
     */
    private static Map<String, Object> params;

    // 美颜 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_BEAUTY_INDEX = 0;
    // 普通道具 bundle 的数组下标 可换成其他 bundle 文件测试
    private static final int ITEM_ARRAYS_EFFECT = 1;
    // 默认 Animoji 道具 bundle 的数组下标
    private static final int ITEM_ARRAYS_EFFECT_ABIMOJI_3D = 2;
    // 美妆 眼影 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_EYE_SHADOW_INDEX = 3;
    // 美妆 眼线 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_EYE_LINER_INDEX = 4;
    // 美妆 睫毛 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_EYELASH_INDEX = 5;
    // 美妆 美瞳 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_CONTACT_LENS_INDEX = 6;
    // 美妆 眉毛 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_EYEBROW_INDEX = 7;
    // 美妆 口红 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_LIPSTICK_INDEX = 8;
    // 美妆 腮红 bundle 的数组下标
    private static final int ITEM_ARRAYS_FACE_MAKEUP_BLUSHER_INDEX = 9;
    // 水嫩滤镜 bundle 的数组下标
    private static final int ITEM_ARRAYS_SHUI_NEN = 10;
    // 道具 bundle 数组的数量
    private static final int ITEM_ARRAYS_COUNT = 11;
    // 美颜和滤镜的 bundle
    public static final String BUNDLE_face_beautification = "face_beautification.bundle";

    /**
     * FaceUnity 道具
     */
    // 默认 Animoji 道具
    public static final String BUNDLE_animoji_3d = "fxaa.bundle";
    /**
     * FaceUnity v3 数据 bundle
     */
    public static final String BUNDLE_v3 = "v3.bundle";

    /**
     * Loaded into the ITEM_ARRAYS_EFFECT slot by onSurfaceCreated; null leaves the slot untouched
     * because loadEffect returns at once.
     */
    private Effect mDefaultEffect;

    /**
     * Effect now in the effect slot, kept so onCameraChange can reapply its camera-dependent
     * parameters to the loaded item.
     */
    private Effect mCurrentEffect;

    /**
     * Handle of the separately loaded "face_shuinen.bundle" item, 0 when it is not loaded;
     * setFilterLevel and destroySpecialFilter test it against 0.
     */
    private static volatile int specialFilter;

    /**
     * Read only by onSurfaceCreated to decide which loads to request; the public setters change
     * these flags through the event queue, so a change matters from the next onSurfaceCreated
     * after a frame has run the event.
     */
    private boolean isNeedFaceBeauty = true;
    private boolean isNeedAnimoji3D = false;

    private int mMaxFaces = 4; // 最多识别人脸个数

    /**
     * ORed with mInputImageFormat into the flags of every frame; getInstance builds with 1.
     */
    private int mInputTextureType = 0; // 输入图像是 Texture 还是 Buffer 根据需求切换

    private int mInputImageFormat = 0; // 输入图像格式

    /**
     * In degrees; updateEffectItemParams turns it into rotation values, e.g. 90 gives
     * rotationAngle 270.
     */
    private int mInputImageOrientation = 0; // 图像朝向
    private int mDefaultOrientation;
    /**
     * 1 counts as the front camera: any other value adds the flip flag in onDrawFrame, and 0 turns
     * on the mirror parameters in updateEffectItemParams.
     */
    private int mCurrentCameraType = 1; // 默认前置摄像头

    /**
     * Runnables run in FIFO order on the drawing thread at the start of the next onDrawFrame;
     * every access locks the list itself.
     */
    private volatile ArrayList<Runnable> mEventQueue = new ArrayList<>();

    /**
     * Native item handles indexed by the ITEM_ARRAYS_* constants and passed whole to the library
     * with each frame; 0 marks an empty slot.
     */
    private final int[] mItemsArray = new int[ITEM_ARRAYS_COUNT];
    /**
     * Last filter strength as a 0–1 fraction; reused when switching back from the special filter,
     * and sent to the special item every frame while that filter is on.
     */
    private float filterLevel = 0.5f;
    /**
     * True while "shuinen" is selected; the beauty item's own filter_level is then held at 0.
     */
    private boolean isSpecialON = false;
    /**
     * Shared instance created on demand by getInstance.
     */
    static AgoraRender instance;

    private static Context mContext;

    /**
     * Gate for onDrawFrame: while false every frame returns 0 unprocessed. onSurfaceCreated and
     * startBeauty set it, stopBeauty clears it.
     */
    boolean isOpenBeauty = false;

    /**
     * When true the library creates its own EGL context in onSurfaceCreated and releases it in
     * onSurfaceDestroyed.
     */
    private boolean mIsCreateEGLContext;

    /**
     * Contents of v3.bundle, read once and kept static so later initFace calls reuse the same
     * bytes.
     */
    static byte[] v3Data;

    public Effect getmDefaultEffect() {
        return mDefaultEffect;
    }

    /**
     * The loader thread is started before anything can send it messages, then the default settings
     * are filled in; this needs no Context because the default filter reads no asset.
     */
    private AgoraRender(boolean isCreateEGLContext) {
        this.mIsCreateEGLContext = isCreateEGLContext;
        mFuItemHandlerThread = new HandlerThread("FUItemHandlerThread");
        mFuItemHandlerThread.start();
        mFuItemHandler = new FUItemHandler(mFuItemHandlerThread.getLooper());
        //初始化美颜和滤镜数据
        initParams();

    }

    /**
     * The first call builds the instance with 4 faces, no own EGL context and input texture type
     * 1; later calls return that same object unchanged.
     */
    public static AgoraRender getInstance() {
        if (instance == null) {
            instance = new AgoraRender.Builder().maxFaces(4)
                    .createEGLContext(false)
                    .needReadBackImage(false)
                    .inputTextureType(1)
                    .build();
            Log.e("相芯美颜版本", "fu sdk version " + faceunity.fuGetVersion());
        }
        return instance;
    }
    /**
     * Must come before any bundle loading, because initFace and loadItem read assets through the
     * stored Context; fuData goes to fuSetup as its third argument.
     */
    public void init(Context context, byte[] fuData){
        mContext = context;
        initFace(fuData);
    }

    /**
     * Rebuilds both maps from scratch, so earlier user settings and pending changes are dropped.
     * Values go straight into initParams; the default filter "ziran" then stores filter_name
     * "ziran" with filter_level 0.5 and destroys nothing because specialFilter is still 0, and
     * heavy_blur goes in through putParam. Any exception is printed and swallowed.
     */
    public void initParams() {
        try {
            Log.e(TAG, "美颜相芯版本 " + getVersion());
            initParams = new HashMap<>();
            params = new HashMap<>();

            initParams.put("face_shape", 4f);
            initParams.put("filter_level", 1f);
            initParams.put("face_shape_level", 1f);
            // blur_level is kept on a 0–6 scale, unlike the 0–1 values; getParams divides it by 6,
            // so 0.7 reads back as about 0.117.
            initParams.put("blur_level", 0.7f);
            initParams.put("color_level", 0.2f);
            initParams.put("red_level", 0.5f);


            initParams.put("eye_bright", 0.7f);
            initParams.put("tooth_whiten", 0.7f);

            //微调
            initParams.put("intensity_chin", 0.31f);

            initParams.put("eye_enlarging", 0.4f);
            initParams.put("cheek_thinning", 0.4f);
            initParams.put("intensity_forehead", 0.31f);
            initParams.put("intensity_nose", 0.5f);
            initParams.put("intensity_mouth", 0.4f);

            //设置默认滤镜
            setCurrentFilterByPosition("ziran");
            //重度磨皮
            openBlue(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads v3.bundle only while the cache is empty, then hands it with fuData to fuSetup; an IO
     * or setup exception is printed and swallowed, so failure shows only in the log.
     */
    private static void initFace(byte[] fuData) {
        try {
            InputStream is = mContext.getAssets().open(BUNDLE_v3);
            if (v3Data==null){
                v3Data = new byte[is.available()];
                is.read(v3Data);
                is.close();
            }
            faceunity.fuSetup(v3Data, null, fuData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中了某项道具
     *
     * @param bundle 道具
     */
    public void setCurrentItemByPosition(final Effect bundle) {
        loadEffect(bundle);
    }

    /**
     * Both maps change under the same lock that prepareDrawFrame and the loader thread hold while
     * reading them, so setters may be called from any thread.
     */
    public static void putParam(final String key, final Object value) {
        synchronized (TXCloudRender.class) {
            params.put(key, value);
            initParams.put(key, value);
        }
    }

    /**
     * Reads initParams, so it returns the last value set even after a frame has consumed params.
     * blur_level comes back as a 0–1 fraction: a stored 3.0 returns 0.5. An absent key returns
     * null, and for blur_level it throws on val.toString().
     */
    public Object getParams(String key) {
        Object val = initParams.get(key);
        if (key.equals("blur_level")) {
            //滤镜里面的blur_level范围0~6,这里最大是1
            float aFloat = Float.valueOf(val.toString());
            float v = aFloat / 6f;
            return v;
        }
        return val;
    }

    /**
     * 这个typeName也需要和setCurrentFilterByPosition的对应一起
     */
    public String getFilterName() {
        // "shuinen" is never stored as filter_name, so the flag alone reports it.
        if (isSpecialON) return "shuinen";
        return getParams("filter_name").toString();
    }

    /**
     * "shuinen" zeroes the built-in filter and loads the separate item; any other name frees that
     * item and restores the built-in filter at the last filterLevel, e.g. after setFilterLevel(30,
     * 100), choosing "ziran" stores filter_level 0.3.
     */
    public void setCurrentFilterByPosition(String typeName) {
        if (typeName.equals("shuinen")) {
            isSpecialON = true;
            putParam("filter_level", 0);
            loadSpecialFilter();
        } else {
            destroySpecialFilter();
            putParam("filter_name", typeName);
            putParam("filter_level", filterLevel);
            isSpecialON = false;
        }
    }


//美颜相机分两个bundle进行加载 水嫩的数据先进行销毁

    /**
     * 销毁水嫩的bundle道具
     */
    public void destroySpecialFilter() {
        // The guard makes repeated calls harmless, and clearing the slot keeps frames from passing
        // a destroyed handle.
        if (specialFilter != 0) {
            destroyEffectItem(specialFilter);
            specialFilter = 0;
            mItemsArray[ITEM_ARRAYS_SHUI_NEN] = 0;
        }
    }

    /**
     * 销毁道具
     */
    private static void destroyEffectItem(int effectItem) {
        // 0 means no item, so nothing is freed.
        if (effectItem != 0) {
            faceunity.fuDestroyItem(effectItem);
        }
    }

    /**
     * 加载水嫩滤镜道具，放入mItemsArray对应的下标
     */
   public void loadSpecialFilter() {
        // Any previous special item is freed first so a reload never leaves two live copies. The
        // bundle is read on the calling thread; on IOException the handle stays 0 and the slot
        // empty.
        destroySpecialFilter();
        try {
            InputStream is = mContext.getAssets().open("face_shuinen.bundle");
            byte[] shuinenData = new byte[is.available()];
            is.read(shuinenData);
            is.close();
            specialFilter = faceunity.fuCreateItemFromPackage(shuinenData);
            mItemsArray[ITEM_ARRAYS_SHUI_NEN] = specialFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores f/g, e.g. 3 and 10 give 0.3; g of 0 gives infinity or NaN, stored as is. While the
     * special item is loaded nothing goes to the maps, because prepareDrawFrame sends filterLevel
     * to that item every frame.
     */
    public void setFilterLevel(int f, int g) {
        float v = (float) f / g;
        filterLevel = v;
        //水嫩滤镜由于只有一个控制点，所以多个bundle进行加载时，调节水嫩滤镜只需调节一个水嫩就可以了
        if (specialFilter == 0) {
            putParam("filter_level", v);
        }

    }

    /**
     * blur_level is scaled to 0–6 and other keys to 0–1: setLevel("blur_level", 5, 10) stores 3.0,
     * while setLevel("eye_bright", 5, 10) stores 0.5.
     */
    public void setLevel(String key, int f, int g) {
        if (key.equals("blur_level")) {
            putParam(key, (float) f * 6.0f / g);
        } else {
            putParam(key, (float) f / g);
        }
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        return faceunity.fuGetVersion();
    }

    /**
     * 得到faceunity控制权限码
     *
     */
    public static int getModuleCode() {
        // Passes 0 and returns the library's result unchanged.
        int Code = faceunity.fuGetModuleCode(0);
        return Code;
    }

    /**
     * 初始化 faceunity 相关代码
     */
    public void onSurfaceCreated() {
        // Re-enables processing, resets the frame count, sets expression calibration and the face
        // limit, then asks the loader thread for the beauty and Animoji bundles; the default
        // effect is read here and swapped in by the next frame.
        Log.e(TAG, "onSurfaceCreated");
        isOpenBeauty = true;
        if (mIsCreateEGLContext)
            faceunity.fuCreateEGLContext();
        mFrameId = 0;
        faceunity.fuSetExpressionCalibration(2);
        faceunity.fuSetMaxFaces(mMaxFaces);
        if (isNeedFaceBeauty) {
            // The message code equals the slot index, and FUItemHandler uses it to pick the bundle
            // to load.
            mFuItemHandler.sendEmptyMessage(ITEM_ARRAYS_FACE_BEAUTY_INDEX);
        }
        if (isNeedAnimoji3D) {
            mFuItemHandler.sendEmptyMessage(ITEM_ARRAYS_EFFECT_ABIMOJI_3D);
        }
        // The bundle bytes are read on this thread, but the slot is filled only when the queued
        // event runs in the next prepareDrawFrame.
        loadEffect(mDefaultEffect);

    }
    public void startBeauty() {
        isOpenBeauty = true;
    }

    public void stopBeauty() {
        isOpenBeauty = false;
    }

    /**
     * 获取FU美颜,贴图处理之后的 Texture ID
     *
     * @return 返回 FU 处理完成的 Texture ID
     */
    public int onDrawFrame(byte[] img, int imgW, int imgH,int fmt, byte[] img2,int imgW2,int imgH2) {
        // A missing image, a non-positive size or format, or disabled beauty returns 0, meaning no
        // texture was produced.
        if (imgW<=0||img==null||imgH<=0||fmt<=0||img2==null||imgW2<=0||imgH2<=0){
            Log.e(TAG, "onDrawFrame date null");
            return 0;
        }
        if (!isOpenBeauty) return 0;
        // Settings, callbacks and queued events are handled before the frame is processed, so
        // changes made since the last frame apply to this one.
        prepareDrawFrame();
        int flags = mInputTextureType | mInputImageFormat;

        // 非前置摄像头时加上水平翻转标志
        if (mCurrentCameraType != 1) {
            // Example: with the built flags 1 | 0 = 1, a back camera makes them 0x21.
            flags |= 0x20;
        }

        if (mNeedBenchmark)
            mFuCallStartTime = System.nanoTime();

        // Passes the post-incremented frame number, the whole slot array and both images, and
        // returns the library's texture.
        int fuTex = faceunity.fuDualInputToTexture(img,imgW,flags,imgH,fmt, mFrameId++, mItemsArray,imgW2,imgH2,img2);

        // Adds this call's nanoseconds to the window total that benchmarkFPS averages.
        if (mNeedBenchmark)
            mOneHundredFrameFUTime += System.nanoTime() - mFuCallStartTime;
        return fuTex;
    }
    /**
     * 释放 faceunity 相关的资源
     */
    public void onSurfaceDestroyed() {
        Log.e(TAG, "onSurfaceDestroyed");
        // Drops load requests still waiting in the loader queue, codes 0 to 10, so they do not
        // start after the items are freed.
        for (int i = 0; i < ITEM_ARRAYS_COUNT; i++) {
            mFuItemHandler.removeMessages(i);
        }
        mFrameId = 0;
        // Slots are zeroed so no stale handles remain; queued events are dropped too, so state
        // changes still waiting are lost.
        Arrays.fill(mItemsArray, 0);
        faceunity.fuDestroyAllItems();
        faceunity.fuOnDeviceLost();
        faceunity.fuDone();
        synchronized (mEventQueue) {
            mEventQueue.clear();
        }
        if (mIsCreateEGLContext)
            faceunity.fuReleaseEGLContext();
    }

    public void openBlue(boolean isOpen) {
        // true sends heavy_blur 0 and false sends 2, through putParam like the other settings.
        int i = isOpen ? 0 : 2;
        putParam("heavy_blur", i);
    }

    /**
     * Frames per benchmark window, compared against an int counter.
     */
    private final static float TIME = 5.0f;

    /**
     * Nothing in this class clears it, so timing runs on every frame.
     */
    private boolean mNeedBenchmark = true;

    /**
     * MISC
     */
    private int mCurrentFrameCnt = 0;
    /**
     * Despite the names, these cover windows of TIME frames: the window start time and the summed
     * library-call time.
     */
    private long mLastOneHundredFrameTimeStamp = 0;
    private long mOneHundredFrameFUTime = 0;

    // 用于 benchmark 的参数
    private long mFuCallStartTime = 0;

    /**
     * 美颜滤镜等效果的更新（单一线程）
     */
    private void prepareDrawFrame() {

        /** benchmark FPS */
        benchmarkFPS();

        /**isTracking、fuBeautifyImages、fuItemSetParam、fuSetMaxFaces、fuTrackFace 等函数建议在 OpenGL 线程中运行。**/
        /**检测当前人脸信号数据，如果有人脸返回1 没有人脸返回0 */
        int isTracking = faceunity.fuIsTracking();

        /** Tracking change callback */
        if (mOnTrackingStatusChangedListener != null && mTrackingStatus != isTracking) {
            // mTrackingStatus changes only here, so without a tracking listener it stays 0 and
            // setTrackOrientation then always sees 0.
            mTrackingStatus = isTracking;
            mOnTrackingStatusChangedListener.onTrackingStatusChanged(isTracking);
        }

        /** 检测sdk运行是否出错 */
        int error = faceunity.fuGetSystemError();
        if (error != 0) {
            Log.e(TAG, "fuGetSystemErrorString " + faceunity.fuGetSystemErrorString(error));
        }
        /** Error change callback */
        if (mOnSystemErrorListener != null && error != 0) {
            // Called on every frame while the error persists, not only when it changes.
            mOnSystemErrorListener.onSystemError(faceunity.fuGetSystemErrorString(error));
        }

        // Until the loader has filled the beauty slot, pending params stay in the map and are sent
        // on the first frame after it.
        if (mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] != 0) {
            if (isSpecialON && specialFilter != 0) {
                // While the special filter is on its strength is sent every frame, because
                // setFilterLevel no longer writes to params then.
                faceunity.fuItemSetParam(specialFilter, "filter_level", filterLevel);
            }
            synchronized (TXCloudRender.class) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Strings such as filter_name use the String overload; every other value must
                    // be a Number, so ints like face_shape and heavy_blur are widened to double.
                    if (entry.getValue() instanceof String) {
                        faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], entry.getKey(), (String) entry.getValue());
                    } else {
                        double value = ((Number) entry.getValue()).doubleValue();
                        faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], entry.getKey(), value);
                    }
                }
                params.clear();
            }

        }

        // Removes one event at a time under the lock but runs it outside, so an event may queue
        // further events (loadEffect queues setMaxFaces) and those still run in this same pass.
        while (true) {
            Runnable event;
            synchronized (mEventQueue) {
                if (mEventQueue.isEmpty()) break;
                event = mEventQueue.remove(0);
            }
            event.run();
        }

    }

    /**
     * 将事件加入队列，在下一帧绘制前执行
     */
    public void queueEvent(Runnable r) {
        synchronized (mEventQueue) {
            mEventQueue.add(r);
        }
    }

    /**
     * 设置最大识别人脸
     */
    public void setMaxFaces(final int maxFaces) {
        // Ignores non-positive values and the current count; the field and library change happen
        // on the drawing thread before the next frame.
        if (mMaxFaces != maxFaces && maxFaces > 0) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mMaxFaces = maxFaces;
                    faceunity.fuSetMaxFaces(maxFaces);
                }
            });
        }
    }

    /**
     * 处理切换相机事件
     */
    public void onCameraChange(final int currentCameraType, final int cameraOrientation) {
        // Compares against current values, so two different calls made before a frame both queue
        // an event.
        if (mCurrentCameraType == currentCameraType && mInputImageOrientation == cameraOrientation) {
            return;
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mFrameId = 0;
                mCurrentCameraType = currentCameraType;
                mInputImageOrientation = cameraOrientation;
                faceunity.fuOnCameraChange();
                // Recomputes rotation and flip parameters for the effect already loaded, from the
                // new camera type and orientation.
                updateEffectItemParams(mCurrentEffect, mItemsArray[ITEM_ARRAYS_EFFECT]);
            }
        });
    }

    /**
     * 设置图像旋转角度
     */
    public void setTrackOrientation(final int orientation) {
        // Acts only while no face is tracked and the angle differs; degrees are divided by 90, so
        // 270 becomes 3.
        if (mTrackingStatus == 0 && mDefaultOrientation != orientation) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mDefaultOrientation = orientation;
                    faceunity.fuSetDefaultOrientation(orientation / 90);
                }
            });
        }
    }

    /**
     * 设置需要 FaceBeauty
     */
    public void setNeedFaceBeauty(final boolean needFaceBeauty) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Takes effect only at the next onSurfaceCreated, which reads this flag.
                isNeedFaceBeauty = needFaceBeauty;
            }
        });
    }

    /**
     * 设置需要默认的 Animoji 道具，true：需要，false：不需要
     */
    public void setNeedAnimoji3D(final boolean needAnimoji3D) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                isNeedAnimoji3D = needAnimoji3D;
            }
        });
    }

    /**
     * 切换输入数据，重置帧序号
     */
    public void changeInputType() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Restarts the count so the next frame is numbered 0.
                mFrameId = 0;
            }
        });
    }

    public float getFilterProcess() {
        return filterLevel;
    }

    /**
     * 计算 FPS
     * 计算时间包括 faceunity 函数执行时间，Human Processor 函数执行时间，道具绘制时间
     * 如果运行的时 Texture 输入，则包括图像 buffer 格式转换时间
     */
    private void benchmarkFPS() {
        if (!mNeedBenchmark) {
            return;
        }

        mCurrentFrameCnt += 1;
        // Every TIME (5) frames: fps = 1e9 / ((now − last) / 5), e.g. 250 ms for 5 frames gives 50
        // ms per frame, 20 fps. renderTime is the summed library time divided by 5, in
        // milliseconds, e.g. 40 ms in total gives 8 ms.
        if (mCurrentFrameCnt == TIME) {
            mCurrentFrameCnt = 0;
            long tmp = System.nanoTime();
            //s与ns单位转换系数：10^9
            double fps = (1000000000.0f / ((tmp - mLastOneHundredFrameTimeStamp) / TIME));
            mLastOneHundredFrameTimeStamp = tmp;
            double renderTime = mOneHundredFrameFUTime / TIME / NANO_IN_ONE_MILLI_SECOND;
            mOneHundredFrameFUTime = 0;
            if (mOnFUDebugListener != null) {
                mOnFUDebugListener.onFpsChange(fps, renderTime);
            }
        }
    }

    /**
     * 添加默认道具
     */
    public void setDefaultEffect(Effect effect) {
        // Loaded only by the next onSurfaceCreated.
        mDefaultEffect = effect;
    }

    /**
     * 选中普通道具 ITEM_ARRAYS_EFFECT 对应的 道具
     */
    private void loadEffect(final Effect bundle) {
        // effectType 0 gives handle 0, which clears the slot without reading a file; otherwise the
        // bundle is read on the calling thread, while the slot swap waits for the drawing thread.
        if (bundle == null) return;
        final int finalItem = bundle.effectType() == 0 ? 0 : loadItem(bundle.path());
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The old item is freed only in the queued step, so no frame passes a freed
                // handle; a failed load (0) still frees and replaces the old item.
                if (mItemsArray[ITEM_ARRAYS_EFFECT] > 0) {
                    faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_EFFECT]);
                }
                if (finalItem > 0) {
                    updateEffectItemParams(bundle, finalItem);
                    // Queues a further event, which runs in the same drain pass.
                    setMaxFaces(bundle.maxFace());
                }
                mItemsArray[ITEM_ARRAYS_EFFECT] = finalItem;
                mCurrentEffect = bundle;
            }
        });
    }

    /**
     * 选中美妆道具 ITEM_ARRAYS_FACE_MAKEUP_* 对应的 道具
     */
    private void loadMakeup(final Makeup bundle) {
        // An empty path turns the item already in the type's slot down to 0 intensity; otherwise
        // the new item's handle is written into that slot on the drawing thread and given the
        // bundle's level.
        if (TextUtils.isEmpty(bundle.path())) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    faceunity.fuItemSetParam(mItemsArray[getIndexMakeup(bundle.makeupType())], "makeup_intensity", 0.0);
                }
            });
        } else {
            final int item = loadItem(bundle.path());
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mItemsArray[getIndexMakeup(bundle.makeupType())] = item;
                    faceunity.fuItemSetParam(item, "makeup_intensity", bundle.getLevel());
                }
            });
        }
    }

    /**
     * 加载道具
     */
    private int loadItem(String bundleName) {
        // Records the requested name in effectName even if loading fails. Paths starting with
        // Constant.filePath are read from the file system, all others from assets; an empty name
        // or an IOException returns 0.
        this.effectName = bundleName;
        int item = 0;
        try {
            if (!TextUtils.isEmpty(bundleName)) {
                InputStream is;
                if (bundleName.startsWith(Constant.filePath)) {
                    is = new FileInputStream(new File(bundleName));
                } else {
                    is = mContext.getAssets().open(bundleName);
                }
                // The buffer is sized from available() and filled by one read; the logged len is
                // the count that read returned.
                byte[] data = new byte[is.available()];
                int len = is.read(data);
                Log.e(TAG, bundleName + " len " + len);
                is.close();
                item = faceunity.fuCreateItemFromPackage(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 根据道具类型设置道具的相关参数
     */
    private void updateEffectItemParams(Effect effect, int itemHandle) {
        // With no effect or a 0 handle there is nothing to set.
        if (effect == null || itemHandle == 0) {
            return;
        }

        // 所有效果设置 isAndroid 参数
        faceunity.fuItemSetParam(itemHandle, "isAndroid", 1.0);

        // 类型 1 的道具设置人脸旋转角度
        if (effect.effectType() == 1) {
            // E.g. orientation 90 gives 270.
            faceunity.fuItemSetParam(itemHandle, "rotationAngle", 360 - mInputImageOrientation);
        }

        // 类型 8、9 的道具设置旋转模式和镜像参数
        if (effect.effectType() == 8 || effect.effectType() == 9) {
            faceunity.fuItemSetParam(itemHandle, "camera_change", 1.0);
            // E.g. orientation 270 gives (360 − 270) / 90 = 1, and 90 gives 3.
            faceunity.fuSetDefaultRotationMode((360 - mInputImageOrientation) / 90);
            // Camera type 0 turns mirroring on, any other type off.
            faceunity.fuItemSetParam(itemHandle, "is3DFlipH", mCurrentCameraType == 0 ? 1.0 : 0.0);
            faceunity.fuItemSetParam(itemHandle, "isFlipExpr", mCurrentCameraType == 0 ? 1.0 : 0.0);
        }

        // 类型 6 的道具设置镜像
        if (effect.effectType() == 6) {
            faceunity.fuItemSetParam(itemHandle, "loc_y_flip", mCurrentCameraType == 0 ? 1.0 : 0.0);
            faceunity.fuItemSetParam(itemHandle, "loc_x_flip", mCurrentCameraType == 0 ? 1.0 : 0.0);
        }
    }

    /**
     * 设置磨皮程度
     */
    public void setBlurLevel(int i, int m1) {
        // Scales to 0–6: 50 of 100 gives 3.0; m1 of 0 gives infinity or NaN.
        putParam("blur_level", i * 6.0f / m1);
    }

    /**
     * 设置美白
     */
    public void setColorLevel(int i, int m1) {
        // The setters below share this rule, i / m1 as a 0–1 fraction, e.g. 40 of 100 gives 0.4.
        float v = (float) i / m1;
        putParam("color_level", v);
    }

    /**
     * 设置红润
     */
    public void setRedLevel(int i, int m1) {
        float v = (float) i / m1;
        putParam("red_level", v);
    }

    /**
     * 设置美牙
     */
    public void setToothLevel(int i, int m1) {
        float v = (float) i / m1;
        putParam("tooth_whiten", v);
    }

    /**
     * 设置 亮眼
     */
    public void setEyeBrightLevel(int i, int m1) {
        float v = (float) i / m1;
        putParam("eye_bright", v);
    }

    /**
     * 设置美型类型
     */
    public void setFaceShape(int i) {
        // Stored as an Integer; prepareDrawFrame sends it as a double.
        putParam("face_shape", i);
    }

    /**
     * 设置程度
     */
    public void setFaceShapeLevel(int i, int m1) {
        float v = (float) i / m1;
        putParam("face_shape_level", v);
    }

    /**
     * 瘦脸
     */
    public void setCheekThinning(int i, int m1) {
        float v = (float) i / m1;
        putParam("cheek_thinning", v);
    }

    /**
     * 大眼
     */
    public void setEyeEnlarging(int i, int m1) {
        float v = (float) i / m1;
        putParam("eye_enlarging", v);
    }

    /**
     * 瘦下颌骨
     */
    public void setIntensityChin(int i, int m1) {
        float v = (float) i / m1;
        putParam("intensity_chin", v);
    }

    /**
     * 瘦鼻翼
     */
    public void setIntensityNose(int i, int m1) {
        float v = (float) i / m1;
        putParam("intensity_nose", v);
    }

    /**
     * 收额头
     */
    public void setIntensityForehead(int i, int m1) {
        float v = (float) i / m1;
        putParam("intensity_forehead", v);
    }

    /**
     * 嘴型
     */
    public void setIntensityMouth(int i, int m1) {
        float v = (float) i / m1;
        putParam("intensity_mouth", v);
    }

    /**
     * 处理美妆类型对应的序号
     */
    private int getIndexMakeup(int makeupType) {
        // Type 3 to 6 map to the eye shadow, liner, lash and lens slots, 2 to eyebrow, 0 to
        // lipstick and 1 to blusher; any other type leaves t at 0, the beauty slot index.
        int t = 0;
        switch (makeupType) {
            case 3:
                t = ITEM_ARRAYS_FACE_MAKEUP_EYE_SHADOW_INDEX;
                break;
            case 4:
                t = ITEM_ARRAYS_FACE_MAKEUP_EYE_LINER_INDEX;
                break;
            case 5:
                t = ITEM_ARRAYS_FACE_MAKEUP_EYELASH_INDEX;
                break;
            case 6:
                t = ITEM_ARRAYS_FACE_MAKEUP_CONTACT_LENS_INDEX;
                break;
            case 2:
                t = ITEM_ARRAYS_FACE_MAKEUP_EYEBROW_INDEX;
                break;
            case 0:
                t = ITEM_ARRAYS_FACE_MAKEUP_LIPSTICK_INDEX;
                break;
            case 1:
                t = ITEM_ARRAYS_FACE_MAKEUP_BLUSHER_INDEX;
                break;
        }
        return t;
    }

    // 人脸跟踪状态
    private int mTrackingStatus = 0;
    /**
     * Last bundle name given to loadItem, including the fixed beauty and Animoji bundles.
     */
    public String effectName = "";

    private final static float NANO_IN_ONE_MILLI_SECOND = 1000000.0f;
    public static final int FU_ADM_FLAG_EXTERNAL_OES_TEXTURE = 1;

    private OnFUDebugListener mOnFUDebugListener;
    private OnTrackingStatusChangedListener mOnTrackingStatusChangedListener;

    /**
     * FaceUnity 工作线程
     */
    class FUItemHandler extends Handler {
        /**
         * Bound to the loader thread's Looper, so handleMessage runs there and not on the drawing
         * thread.
         */
        FUItemHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case ITEM_ARRAYS_FACE_BEAUTY_INDEX:
                    // Loads on the loader thread and writes the slot directly, unlike loadEffect,
                    // which defers its slot write to the drawing thread.
                    mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] = loadItem(BUNDLE_face_beautification);
                    // Re-creates the special item if it is selected, since onSurfaceDestroyed
                    // frees every item.
                    if (isSpecialON)
                        loadSpecialFilter();

                    // Applies the full initParams record, so a fresh item gets every setting and
                    // not just pending changes; values still in params are sent again on the next
                    // frame.
                    synchronized (TXCloudRender.class) {
                        for (Map.Entry<String, Object> entry : initParams.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], entry.getKey(), (String) entry.getValue());
                            } else {
                                double value = ((Number) entry.getValue()).doubleValue();
                                faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], entry.getKey(), value);
                            }
                        }
                    }
                    break;
                // Expects an Effect in msg.obj; onSurfaceCreated sends only codes 0 and 2.
                case ITEM_ARRAYS_EFFECT:
                    loadEffect((Effect) msg.obj);
                    break;
                case ITEM_ARRAYS_EFFECT_ABIMOJI_3D:
                    mItemsArray[ITEM_ARRAYS_EFFECT_ABIMOJI_3D] = loadItem(BUNDLE_animoji_3d);
                    break;
                // Every other code expects a Makeup in msg.obj.
                default:
                    loadMakeup((Makeup) msg.obj);
                    break;
            }
        }
    }

    /**
     * Use AgoraRender.Builder to create a AgoraRender instance step by step.
     */
    public static class Builder {
        /**
         * These are the defaults; getInstance sets four of them to the values they already hold.
         */
        private boolean createEGLContext = false;
        private Effect defaultEffect;
        private int maxFaces = 4;
        private int inputTextureType = 1;
        private boolean needReadBackImage = false;
        private int inputImageFormat = 0;
        /**
         * Copied to mInputImageOrientation, so the default renderer works at 90 degrees.
         */
        private int inputImageRotation = 90;
        private boolean isNeedAnimoji3D = false;
        private boolean isNeedFaceBeauty = true;
        private int currentCameraType = 1;
        private OnFUDebugListener onFUDebugListener;
        private OnTrackingStatusChangedListener onTrackingStatusChangedListener;
        private OnSystemErrorListener onSystemErrorListener;

        public AgoraRender.Builder createEGLContext(boolean createEGLContext) {
            this.createEGLContext = createEGLContext;
            return this;
        }

        public AgoraRender.Builder defaultEffect(Effect defaultEffect) {
            this.defaultEffect = defaultEffect;
            return this;
        }

        public AgoraRender.Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public AgoraRender.Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public AgoraRender.Builder needReadBackImage(boolean needReadBackImage) {
            this.needReadBackImage = needReadBackImage;
            return this;
        }

        public AgoraRender.Builder inputImageFormat(int inputImageFormat) {
            this.inputImageFormat = inputImageFormat;
            return this;
        }

        public AgoraRender.Builder inputImageOrientation(int inputImageRotation) {
            this.inputImageRotation = inputImageRotation;
            return this;
        }

        public AgoraRender.Builder setNeedAnimoji3D(boolean needAnimoji3D) {
            isNeedAnimoji3D = needAnimoji3D;
            return this;
        }

        public AgoraRender.Builder setNeedFaceBeauty(boolean needFaceBeauty) {
            isNeedFaceBeauty = needFaceBeauty;
            return this;
        }

        public AgoraRender.Builder setCurrentCameraType(int cameraFacingId) {
            this.currentCameraType = cameraFacingId;
            return this;
        }

        public AgoraRender.Builder setOnFUDebugListener(OnFUDebugListener onFUDebugListener) {
            this.onFUDebugListener = onFUDebugListener;
            return this;
        }

        public AgoraRender.Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener onTrackingStatusChangedListener) {
            this.onTrackingStatusChangedListener = onTrackingStatusChangedListener;
            return this;
        }

        public AgoraRender.Builder setOnSystemErrorListener(OnSystemErrorListener onSystemErrorListener) {
            this.onSystemErrorListener = onSystemErrorListener;
            return this;
        }

        public AgoraRender build() {
            // The constructor runs first, starting the loader thread and filling the default
            // settings; the builder values then overwrite the renderer's fields.
            AgoraRender fuRenderer = new AgoraRender(createEGLContext);
            fuRenderer.mMaxFaces = maxFaces;
            fuRenderer.mInputTextureType = inputTextureType;
            fuRenderer.mInputImageFormat = inputImageFormat;
            fuRenderer.mInputImageOrientation = inputImageRotation;
            fuRenderer.mDefaultEffect = defaultEffect;
            fuRenderer.isNeedAnimoji3D = isNeedAnimoji3D;
            fuRenderer.isNeedFaceBeauty = isNeedFaceBeauty;
            fuRenderer.mCurrentCameraType = currentCameraType;
            fuRenderer.mOnFUDebugListener = onFUDebugListener;
            fuRenderer.mOnTrackingStatusChangedListener = onTrackingStatusChangedListener;
            fuRenderer.mOnSystemErrorListener = onSystemErrorListener;
            return fuRenderer;
        }
    }

    /**
     * 获取统计数据
     */
    public interface OnFUDebugListener {
        /**
         * fps over the last 5-frame window and mean library time per frame in milliseconds.
         */
        void onFpsChange(double fps, double renderTime);
    }

    //=============================人脸识别监听==========================================  Start
    public interface OnTrackingStatusChangedListener {
        /**
         * Reported only when the tracking value differs from the last one passed here.
         */
        void onTrackingStatusChanged(int status);
    }

    /**
     * 调用函数 faceunity.fuGetSystemError()，返回值非零时，通过该函数传递出来
     */
    public interface OnSystemErrorListener {
        /**
         * Receives the library's text for the error code, on every frame the error is non-zero.
         */
        void onSystemError(String error);
    }

    /**
     * Set only by Builder.build; null turns error callbacks off.
     */
    private OnSystemErrorListener mOnSystemErrorListener;

//=============================人脸识别监听==========================================End

}
