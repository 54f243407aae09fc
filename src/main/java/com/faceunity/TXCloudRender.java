/*
 * Wraps the faceunity native SDK as a process-wide singleton that loads asset bundles into item
 * handles and draws them over a camera texture. Callers are expected to go through getInstance,
 * then init with a context and the byte array handed to fuSetup, then startBeauty, then
 * renderItemsToTexture once per frame, and destroyBeauty at the end. The beauty setters only queue
 * values through putParam. params holds changes not yet sent and is drained on the next rendered
 * frame, while initParams keeps every value so startBeauty can reapply the full state to a newly
 * created beauty item. The shared handles and maps are guarded by the class lock.
 */
package com.faceunity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.wrapper.faceunity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TXCloudRender {


    /**
     * Holds pending parameter changes; they are pushed to the beauty item and cleared by the next
     * renderItemsToTexture.
     */
    private static Map<String, Object> params;
    /**
     * Holds the complete current parameter set, replayed by startBeauty and read back by
     * getParams.
     */
    private static Map<String, Object> initParams;



    /**
     * Native item handle where 0 means nothing is loaded; all three handles are passed to
     * fuRenderToTexture as they stand.
     */
    private static volatile int effectItem = 0;
    private static int faceBeautyItem = 0;
    private static volatile int specialFilter = 0;
    /**
     * Holds the last rotationMode seen by renderItemsToTexture; a different value triggers
     * setEffectRotation.
     */
    private static volatile int rotation = 0;
    /**
     * Frame counter handed to fuRenderToTexture and reset to 0 by startBeauty.
     */
    private static int frameId = 0;
    /**
     * Set while a background loadItem runs, so setCurrentItemByPosition drops further requests
     * until it finishes.
     */
    static volatile boolean creatingItem = false;

    public static String effectName = "";


    /**
     * Filter strength in 0..1 from setFilterLevel; it is applied to the special filter on every
     * frame while that filter is on.
     */
    private float FilterLevel = 1;//滤镜程度
    private boolean isSpecialON = false;
    static final String[] FILTERS = {
            "nature",//自然
            "delta",
            "electric",
            "slowlived",//慢生活
            "tokyo",//东京
            "warm",//暖暖
    };


    private static Context context;

    private static TXCloudRender instance;

    /**
     * Creates the instance on the first call and logs the SDK version only then.
     */
    public static TXCloudRender getInstance() {
        if (instance == null) {
            instance = new TXCloudRender();

            //===========打印faceunity版本号===========//
            Log.e("相芯美颜版本", "fu sdk version "+faceunity.fuGetVersion());
        }
        return instance;
    }

    public void init(Context context, byte[] bytes) {
        // Assigns the static context used for all asset loading; startBeauty and
        // renderItemsToTexture do nothing while it is null.
        this.context = context;
        initFace(bytes);
    }


    /**
     * Fills initParams with the starting beauty values. The calls at the end go through putParam,
     * so they also queue into params, which is why both maps must exist before them.
     */
    private TXCloudRender() {

        initParams = new HashMap<>();
        params = new HashMap<>();
        initParams.put("face_shape",4f);
        initParams.put("filter_level", 1f);

        initParams.put("face_shape_level", 1f);
        initParams.put("blur_level", 0.7f);
        initParams.put("color_level", 0.2f);
        initParams.put("red_level", 0.5f);
        initParams.put("eye_bright",0.7f);
        initParams.put("tooth_whiten", 0.7f);
        //下巴
        initParams.put("intensity_chin", 0.31f);
        //大眼
        initParams.put("eye_enlarging", 0.4f);
        //削脸
        initParams.put("cheek_thinning", 0.4f);
        //瘦额
        initParams.put("intensity_forehead", 0.31f);
        //瘦鼻
        initParams.put("intensity_nose", 0.5f);
        //嘴型
        initParams.put("intensity_mouth", 0.4f);

        setCurrentFilterByPosition("ziran");
        // Passing true stores heavy_blur 0 in both maps.
        openBlue(true);
    }

    static byte[] v3data = null;

    private static void initFace(byte[] bytes) {
        if (context == null) return;
        try {


            // The v3 bundle is read once and kept in a static array, so later init calls reuse it.
            if (v3data == null) {
                InputStream v3 = context.getAssets().open("v3.bundle");
                // available() is taken as the whole asset size, and a single read fills the
                // buffer.
                v3data = new byte[v3.available()];
                // 读取到v3data
                v3.read(v3data);
                // 流关闭
                v3.close();
            }

            faceunity.fuSetup(v3data, null, bytes);
            // Face tracking is limited to four faces.
            faceunity.fuSetMaxFaces(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultEffect(String def) {
        effectName = def;
    }

    /**
     * 开启美颜
     */
    public void startBeauty() {
        if (context == null)return;

        // Frame ids restart from 0 for the new session.
        frameId = 0;
        try {
            // Reloads the current effectName first, so an effect chosen through setDefaultEffect
            // before start is created now.
            loadItem(effectName);
            InputStream asset = context.getAssets().open("face_beautification.bundle");
            byte[] fdata = new byte[asset.available()];
            asset.read(fdata);
            asset.close();
            faceBeautyItem = faceunity.fuCreateItemFromPackage(fdata);

            // The special filter is recreated only if the shuinen filter was selected.
            if (isSpecialON) loadSpecialFilter();
            synchronized (TXCloudRender.class) {
                // Replays every stored value, not just the pending ones, so settings made before
                // start or before an earlier destroy take effect on the new item. Strings use the
                // string overload and other values are Numbers sent as doubles, e.g. face_shape 4f
                // becomes 4.0.
                for (Map.Entry<String, Object> entry : initParams.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        faceunity.fuItemSetParam(faceBeautyItem, entry.getKey(), (String) entry.getValue());
                    } else {
                        faceunity.fuItemSetParam(faceBeautyItem, entry.getKey(), ((Number) entry.getValue()).doubleValue());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放美颜资源
     */
    public void destroyBeauty() {
        // All native items are destroyed first and the handles reset to 0 so later code sees no
        // stale handles; only after that is the SDK shut down.
        faceunity.fuDestroyAllItems();
        effectItem = 0;
        faceBeautyItem = 0;
        specialFilter = 0;

        faceunity.fuOnDeviceLost();
        faceunity.fuDone();
    }

    /**
     * 设置 heavy_blur 参数
     */
    public void openBlue(boolean blue) {
        // Passing true stores heavy_blur 0, and false stores 2.
        putParam("heavy_blur", blue ? 0 : 2);
    }

    /**
     * 处理特效绘制
     *
     * @param tex 纹理id
     * @param w   纹理宽度
     * @param h   纹理高度
     * @return 绘制后的纹理id
     */
    public int renderItemsToTexture(int tex, int w, int h, int rotationMode) {
        // Before init the input texture is returned unchanged.
        if (context == null)return tex;


        synchronized (TXCloudRender.class) {
            // The special filter gets FilterLevel on every frame, because setFilterLevel only
            // queues filter_level while no special filter exists.
            if (isSpecialON && specialFilter != 0) faceunity.fuItemSetParam(specialFilter, "filter_level", FilterLevel);
            // Drains the pending changes into the beauty item and then clears them, so each change
            // is sent only once.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof String) {
                    faceunity.fuItemSetParam(faceBeautyItem, entry.getKey(), (String) entry.getValue());
                } else {
                    faceunity.fuItemSetParam(faceBeautyItem, entry.getKey(), ((Number) entry.getValue()).doubleValue());
                }
                Log.e("renderItemsToTexture", "fu sdk error "+faceunity.fuGetSystemError());
            }
            params.clear();


            // Rotation params are reset only when the mode differs from the previous frame's.
            if (rotation != rotationMode) {
                rotation = rotationMode;
                setEffectRotation();
            }
            // frameId++ passes the current id and then advances it for the next frame.
            int outTex = faceunity.fuRenderToTexture(tex, w, h, frameId++, new int[]{effectItem, faceBeautyItem, specialFilter}, 0);
            return outTex;
        }


    }

    /**
     * 销毁特效滤镜
     */
    public void destroySpecialFilter() {
        synchronized (TXCloudRender.class) {
            if (specialFilter != 0) {
                destroyEffectItem(specialFilter);
                specialFilter = 0;
            }
        }
    }

    /**
     * 加载特效滤镜
     */
    public void loadSpecialFilter() {
        // Any previous special filter is destroyed first so its handle is not lost when the new
        // one is stored.
        destroySpecialFilter();
        try {
            InputStream asset = context.getAssets().open("face_shuinen.bundle");
            byte[] fdata = new byte[asset.available()];
            asset.read(fdata);
            asset.close();
            specialFilter = faceunity.fuCreateItemFromPackage(fdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从package中load素材
     *
     * @param effectName 素材路径
     */
    private static void createEffectItem(String effectName) {
        try {
            Log.d("createEffectItem-->", effectName);
            InputStream asset = context.getAssets().open(effectName);
            byte[] fdata = new byte[asset.available()];
            asset.read(fdata);
            asset.close();
            effectItem = faceunity.fuCreateItemFromPackage(fdata);
            faceunity.fuItemSetParam(effectItem, "isAndroid", 1.0);

            setEffectRotation();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置特效旋转角度
     */
    private static void setEffectRotation() {
        // Both params are set to 0.0 whatever rotation was passed to renderItemsToTexture.
        faceunity.fuItemSetParam(effectItem, "default_rotation_mode", 0.0);
        faceunity.fuItemSetParam(effectItem, "rotationAngle", 0.0);
    }

    /**
     * 销毁特效
     *
     * @param effectItem 销毁的特效句柄
     */
    private static void destroyEffectItem(final int effectItem) {
        if (effectItem != 0)
            faceunity.fuDestroyItem(effectItem);
    }

    /**
     * 加载特效
     *
     * @param mask 特效路径
     */
    static void loadItem(String mask) {
        effectName = mask;
        // Keeps the old handle. On success createEffectItem overwrites effectItem; on an
        // IOException effectItem still equals temp, so it is zeroed before temp is destroyed.
        // Either way the old item is freed under the class lock, so renderItemsToTexture never
        // draws a destroyed handle.
        int temp = effectItem;
        if (!TextUtils.isEmpty(mask)) {
            createEffectItem(mask);

            synchronized (TXCloudRender.class) {
                if (effectItem == temp) effectItem = 0;
                destroyEffectItem(temp);
            }
        } else {
            // An empty name just unloads the current effect.
            synchronized (TXCloudRender.class) {
                effectItem = 0;
                destroyEffectItem(temp);
            }
        }
    }

    /**
     * 切换特效素材
     *
     * @param itemPosition 素材位置
     */
    public void setCurrentItemByPosition(final String itemPosition) {
        // Requests made while a load is running are dropped, not queued; each accepted load runs
        // on a new thread.
        if (creatingItem) return;
        creatingItem = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadItem(itemPosition);
                creatingItem = false;
            }
        }).start();
    }


    /**
     * Writes to both maps: params for the next frame and initParams for replay and getParams.
     */
    static void putParam(String key, Object value) {
        synchronized (TXCloudRender.class) {
            params.put(key, value);
            initParams.put(key, value);
        }
    }

    public Object getParams(String key) {
        Object currentParam = initParams.get(key);
        // blur_level is stored on a 0..6 scale, and dividing by 6 returns it to 0..1, e.g.
        // setBlurLevel(50, 100) stores 3.0 and this returns 0.5.
        if (key.equals("blur_level")) {
            return Float.valueOf(currentParam.toString()) / 6;
        } else {
            return currentParam;
        }
    }

    public float getFilterProcess() {
        return FilterLevel;
    }

    public String getFilterName() {
        // While the special filter is on, its name is reported instead of the stored filter_name.
        if (isSpecialON) return "shuinen";
        return getParams("filter_name").toString();
    }

    public static void setCurrentFilterByPosition(int position) {
        // position indexes FILTERS, so any value outside 0..5 throws
        // ArrayIndexOutOfBoundsException.
        putParam("filter_name", FILTERS[position]);
    }

    public void setCurrentFilterByPosition(String filtername) {
        // shuinen comes from a separate bundle, so the beauty item's own filter_level is set to 0
        // and the special filter item is loaded. Any other name unloads that item and restores
        // filter_level to FilterLevel.
        if (filtername.equals("shuinen")) {
            isSpecialON = true;
            putParam("filter_level", 0);
            loadSpecialFilter();
        } else {
            destroySpecialFilter();
            putParam("filter_name", filtername);
            putParam("filter_level", FilterLevel);
            isSpecialON = false;
        }
    }

    public void setFilterLevel(int current, int max) {
        // Float division of a slider value, e.g. 30 of 100 gives 0.3.
        FilterLevel = (float) current / max;
        // When a special filter is loaded, the level reaches it through renderItemsToTexture
        // instead of the beauty item.
        if (specialFilter == 0) {
            putParam("filter_level", FilterLevel);
        }
    }

    public void setLevel(String key, int current, int max) {
        // blur_level maps onto 0..6 and every other key onto 0..1, e.g. 50 of 100 gives 3.0 for
        // blur_level and 0.5 for any other key.
        float value = key.equals("blur_level") ? current * 6.0f / max : ((float) current / max);
        putParam(key, value);
    }

    public void setBlurLevel(int current, int max) {
        float value = current * 6.0f / max;
        putParam("blur_level", value);
    }

    public void setColorLevel(int current, int max) {
        float value = (float) current / max;
        putParam("color_level", value);
    }

    public void setRedLevel(int current, int max) {
        float value = (float) current / max;
        putParam("red_level", value);
    }

    public void setToothLevel(int current, int max) {
        float value = (float) current / max;
        putParam("tooth_whiten", value);
    }

    public void setEyeBrightLevel(int current, int max) {
        float value = (float) current / max;
        putParam("eye_bright", value);
    }

    public void setFaceShape(int current) {
        // Stored as an Integer, which renderItemsToTexture sends through Number.doubleValue.
        putParam("face_shape", current);
    }

    public void setFaceShapeLevel(int current, int max) {
        float value = (float) current / max;
        putParam("face_shape_level", value);
    }

    public void setCheekThinning(int current, int max) {
        float value = (float) current / max;
        putParam("cheek_thinning", value);
    }

    public void setEyeEnlarging(int current, int max) {
        float value = (float) current / max;
        putParam("eye_enlarging", value);
    }

    public void setIntensityChin(int current, int max) {
        float value = (float) current / max;
        putParam("intensity_chin", value);
    }

    public void setIntensityNose(int current, int max) {
        float value = (float) current / max;
        putParam("intensity_nose", value);
    }

    public void setIntensityForehead(int current, int max) {
        float value = (float) current / max;
        putParam("intensity_forehead", value);
    }

    public void setIntensityMouth(int current, int max) {
        float value = (float) current / max;
        putParam("intensity_mouth", value);
    }

}
